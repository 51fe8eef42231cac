/*
 * Builds a process-wide configuration object. The constructor fills lookup tables for character
 * codes, glyph-name-to-Unicode values and built-in encodings, sets defaults for paper size and
 * output flags, and can then read a line-oriented config file. readConfigFile feeds each line to
 * parseConfigLine, which tokenizes the line and dispatches on its first word. Helper methods check
 * argument counts, parse yes/no flags, load nameToUnicode files and accept 16-bit font entries. An
 * include line recurses into readConfigFile, so the included lines take effect in order with the
 * rest, and most bad lines are logged and skipped without stopping the read.
 */
package com.qo.android.pdflib.pdf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds one parsed configuration. The only constructor is private, so instances come from
 * initialize.
 */
public final class PdfConfig {
    /**
     * Null until initialize runs. Each call to initialize replaces it with a fresh object, so
     * settings held by the previous object are dropped.
     */
    public static PdfConfig instance = null;
    /**
     * Maps each glyph name in CharNames.byCode to its code, in the range 0..255.
     */
    private IntegerTable charNameTable;
    /**
     * Glyph name to Unicode value. It is seeded from NameToUnicodeData, and nameToUnicode files
     * add to it afterwards, so their entries are put after the built-in data.
     */
    private IntegerTable nameToUnicodeTable;
    private Hashtable<String, String> cidToUnicode;
    private Hashtable<String, String> unicodeToUnicode;
    /**
     * Encodings keyed by the name each encoding object reports through getName, filled in the
     * constructor.
     */
    private Hashtable<String, NamedEncoding> encodings;
    private Hashtable<String, PDFName> psFonts;
    private Vector<PDFName> psNamedFonts16;
    private Vector<PDFName> psFonts16;
    private Hashtable<String, String> unicodeMap;
    /**
     * Maps each cMapDir key to every directory given for it, in file order. A repeated key appends
     * to the list rather than replacing it.
     */
    private Hashtable<String, Vector<String>> cMapDirs;
    private Vector<String> toUnicodeDirs;
    private Vector<String> fontDirs;
    private boolean mapNumericCharNames;
    private boolean mapUnknownCharNames;
    /**
     * Paper size in points. psPaperSize match sets both width and height to -1.
     */
    private int paperWidth;
    private int paperHeight;
    private boolean psCrop;
    private boolean psExpandSmaller;
    private boolean psShrinkLarger;
    private boolean psCenter;
    private boolean psDuplex;
    private boolean psEmbedType1Fonts;
    private boolean psEmbedTrueTypeFonts;
    private boolean psEmbedCIDPostScriptFonts;
    private boolean psEmbedCIDTrueTypeFonts;
    private boolean psPreload;
    private boolean psOPI;
    private boolean psASCIIHex;
    private boolean textPageBreaks;
    private boolean textKeepTinyChars;
    private boolean printCommands;
    private boolean errQuiet;

    /**
     * fileName may be null, in which case only the built-in tables and defaults are set. The
     * tables are filled before the file is read because config lines such as nameToUnicode add to
     * them. A top-level file that cannot be opened or read is ignored without a log entry, unlike
     * an included file.
     */
    private PdfConfig(String fileName)
    {
        int i;
        i = 255;
        charNameTable = new IntegerTable();
        // Walks the codes from 255 down to 0. When one name appears at several codes, the last put
        // for that name is the lowest code.
        for (; i >= 0; i--) {
            if (CharNames.byCode[i] != null) {
                charNameTable.put(CharNames.byCode[i], i);
            }
        }

        nameToUnicodeTable = new IntegerTable();
        cidToUnicode = new Hashtable<String, String>();
        unicodeToUnicode = new Hashtable<String, String>();
        encodings = new Hashtable<String, NamedEncoding>();
        unicodeMap = new Hashtable<String, String>();
        cMapDirs = new Hashtable<String, Vector<String>>();
        toUnicodeDirs = new Vector<String>();
        // The default page is 612 by 792 points, the same pair that setPaperSize uses for letter.
        paperWidth = 612;
        paperHeight = 792;
        psCrop = true;
        psExpandSmaller = false;
        psShrinkLarger = true;
        psCenter = true;
        psDuplex = false;
        psFonts = new Hashtable<String, PDFName>();
        psNamedFonts16 = new Vector<PDFName>();
        psFonts16 = new Vector<PDFName>();
        psEmbedType1Fonts = true;
        psEmbedTrueTypeFonts = true;
        psEmbedCIDPostScriptFonts = true;
        psEmbedCIDTrueTypeFonts = true;
        psPreload = false;
        psOPI = false;
        psASCIIHex = false;
        textPageBreaks = true;
        textKeepTinyChars = false;
        fontDirs = new Vector<String>();
        mapNumericCharNames = true;
        mapUnknownCharNames = false;
        printCommands = false;
        errQuiet = true;
        new KTable(4);
        new KTable(4);
        new EncodingTable();
        new SlotArray();
        for (int j = 0; j < NameToUnicodeData.entries.length; j++) {
            nameToUnicodeTable.put(NameToUnicodeData.entries[j].name, NameToUnicodeData.entries[j].unicode);
        }

        // Each built-in encoding is registered under its own getName value, so a later put with
        // the same name replaces the earlier one.
        NamedEncoding namedencoding = new CompositeEncoding("Latin1", EncodingTables.standardTable);
        encodings.put(namedencoding.getName(), namedencoding);
        namedencoding = new CompositeEncoding("ASCII7", EncodingTables.symbolTable);
        encodings.put(namedencoding.getName(), namedencoding);
        namedencoding = new CompositeEncoding("Symbol", EncodingTables.extendedTable);
        encodings.put(namedencoding.getName(), namedencoding);
        namedencoding = new CompositeEncoding("ZapfDingbats", EncodingTables.expertTable);
        encodings.put(namedencoding.getName(), namedencoding);
        namedencoding = new Utf8Encoding();
        encodings.put(namedencoding.getName(), namedencoding);
        namedencoding = new Ucs2Encoding();
        encodings.put(namedencoding.getName(), namedencoding);
        if (fileName != null) {
            try {
                RandomAccessFile randomaccessfile = new RandomAccessFile(fileName, "r");
                readConfigFile(fileName, randomaccessfile);
                randomaccessfile.close();
            } catch (FileNotFoundException filenotfoundexception) {
            } catch (IOException ioexception) {
            }
        }
    }

    /**
     * Parses the given file, or none if it is null, into a new object and publishes it through
     * instance. The assignment happens only after all parsing has finished.
     */
    static void initialize(String fileName)
    {
        instance = new PdfConfig(fileName);
    }

    /**
     * Passes each line to parseConfigLine with a 1-based line number. An IOException ends the read
     * at that point and logs its message, and settings from lines already parsed are kept.
     * RandomAccessFile.readLine maps each byte to one char, so multi-byte text is not decoded. The
     * caller opens and closes the reader.
     */
    private void readConfigFile(String fileName, RandomAccessFile reader)
    {
        String s;
        int lineNum;
        lineNum = 1;
        try {
            while ((s = reader.readLine()) != null) {
                parseConfigLine(s, fileName, lineNum++);
            }
        } catch (IOException e) {
            ErrorLog.log(-1, e.getMessage());
        }
    }


    /**
     * Expects exactly five tokens: the command, a font name, a writing mode that must be H or V,
     * and two more arguments. Only the font name is kept, wrapped as a PDFName and appended to
     * fontList, so duplicate names become separate entries. Example: psFont16 F1 V x y appends F1,
     * while psFont16 F1 X x y logs an error and adds nothing.
     */
    private void parseFont16Command(String cmdName, Vector<PDFName> fontList, Vector<String> args, String fileName, int lineNum)
    {
        if (args.size() != 5) {
            ErrorLog.log(-1, (new StringBuilder("Bad '")).append(cmdName).append("' config file command (").append(fileName).append(":").append(lineNum).append(")").toString());
            return;
        }
        String s = args.elementAt(2);
        if (!s.equals("H") && !s.equals("V")) {
            ErrorLog.log(-1, (new StringBuilder("Bad '")).append(cmdName).append("' config file command (").append(fileName).append(":").append(lineNum).append(")").toString());
            return;
        }
        String s1 = args.elementAt(1);
        String s2 = args.elementAt(3);
        String s3 = args.elementAt(4);
        PDFName pdfname = new PDFName(s1);
        fontList.add(pdfname);
    }

    /**
     * Returns the new flag value for the caller to assign. Only the exact lowercase words yes and
     * no are accepted. Any other word, or a token count other than two, logs an error and returns
     * curValue, so the field keeps its previous setting. cmdName appears only in the log text.
     */
    private boolean parseBooleanCommand(String cmdName, boolean curValue, Vector<String> args, String fileName, int lineNum)
    {
        if (args.size() != 2) {
            ErrorLog.log(-1, (new StringBuilder("Bad '")).append(cmdName).append("' config file command (").append(fileName).append(":").append(lineNum).append(")").toString());
            return curValue;
        }
        String s = args.elementAt(1);
        if (s.equals("yes")) {
            return true;
        }
        if (s.equals("no")) {
            return false;
        } else {
            ErrorLog.log(-1, (new StringBuilder("Bad '")).append(cmdName).append("' config file command (").append(fileName).append(":").append(lineNum).append(")").toString());
            return curValue;
        }
    }

    private void loadNameToUnicodeFile(Vector<String> args, String fileName, int lineNum)
    {
        if (args.size() != 2) {
            ErrorLog.log(-1, (new StringBuilder("Bad 'nameToUnicode' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
            return;
        }
        String s = args.elementAt(1);
        RandomAccessFile f = null;
        try {
            // If the file cannot be opened, the method logs an error and returns before any
            // entries are added.
            f = new RandomAccessFile(s, "r");
        } catch (FileNotFoundException filenotfoundexception) {
            ErrorLog.log(-1, (new StringBuilder("Couldn't open 'nameToUnicode' file '")).append(s).append("'").toString());
            return;
        }
        String s2;
        String s3;
        int u;
        // 1-based line number for log messages. It is advanced for bad lines too, so later numbers
        // stay correct.
        int line = 1;
        try {
            String s4;
            while ((s4 = f.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(s4, " \t\r\n");
                if (tokens.countTokens() < 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad line in 'nameToUnicode' file (")).append(s).append(":").append(line).append(")").toString());
                } else {
                    s2 = tokens.nextToken();
                    s3 = tokens.nextToken();
                    try {
                        // Parsed as base 16. A value too large for an int throws
                        // NumberFormatException, so that line is logged and skipped.
                        u = Integer.parseInt(s2, 16);
                        nameToUnicodeTable.put(s3, u);
                    } catch (NumberFormatException numberformatexception) {
                        ErrorLog.log(-1, (new StringBuilder("Bad line in 'nameToUnicode' file (")).append(s).append(":").append(line).append(")").toString());
                    }
                }
                line++;
            }
            f.close();
        } catch (IOException ioexception) {
            ErrorLog.log(-1, ioexception.getMessage());
        }
    }



    /**
     * Tokenizes the line. The line is ignored if it has no tokens or its first token starts with
     * #; otherwise the method dispatches on the first token. Most commands check their token count
     * first and log a Bad message with fileName:lineNum on a mismatch. A # after the first token
     * is kept as an ordinary token, so a trailing comment changes the argument count.
     */
    void parseConfigLine(String line, String fileName, int lineNum)
    {
        // split the line into whitespace-separated tokens; quoted tokens may contain whitespace
        Vector<String> tokens = new Vector<String>();
        int k = 0;
        while (k < line.length()) {
            while (k < line.length() && ContentTokenizer.isWhitespace(line.charAt(k))) {
                k++;
            }
            if (k == line.length()) {
                break;
            }
            int q;
            // A token that starts with a double or single quote runs to the next occurrence of
            // that same quote char, and both quotes are left out. If no closing quote follows, the
            // token takes the rest of the line. Example: include "a b.cfg" yields the tokens
            // include and a b.cfg.
            if (line.charAt(k) == '"' || line.charAt(k) == '\'') {
                for (q = k + 1; q < line.length() && line.charAt(q) != line.charAt(k);) {
                    q++;
                }

                // Skips the opening quote so that substring starts just inside it.
                k++;
            } else {
                q = k + 1;
                while (q < line.length() && !ContentTokenizer.isWhitespace(line.charAt(q))) {
                    q++;
                }
            }
            tokens.add(line.substring(k, q));
            // Steps past the char at q, which is the closing quote or the whitespace that ended
            // the token. At the end of the line, the loop stops instead.
            if (q < line.length()) {
                k = q + 1;
            } else {
                k = q;
            }
        }
        if (tokens.size() > 0 && !tokens.elementAt(0).startsWith("#")) {
            String cmd = tokens.elementAt(0);
            // Reads the named file recursively through readConfigFile, so its lines take effect
            // here, before the rest of the current file. A missing file is logged with the
            // including file name and line number.
            if (cmd.equals("include")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'include' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s2 = tokens.elementAt(1);
                try {
                    RandomAccessFile randomaccessfile = new RandomAccessFile(s2, "r");
                    readConfigFile(s2, randomaccessfile);
                    randomaccessfile.close();
                } catch (FileNotFoundException filenotfoundexception) {
                    ErrorLog.log(-1, (new StringBuilder("Couldn't find included config file: '")).append(s2).append("' (").append(fileName).append(":").append(lineNum).append(")").toString());
                } catch (IOException ioexception) {
                    ErrorLog.log(-1, ioexception.getMessage());
                }
            } else if (cmd.equals("nameToUnicode")) {
                loadNameToUnicodeFile(tokens, fileName, lineNum);
            } else if (cmd.equals("cidToUnicode")) {
                if (tokens.size() != 3) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'cidToUnicode' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s5 = tokens.elementAt(1);
                String s7 = tokens.elementAt(2);
                // A repeated key replaces the earlier value. The same holds for unicodeToUnicode
                // and unicodeMap.
                cidToUnicode.put(s5, s7);
            } else if (cmd.equals("unicodeToUnicode")) {
                if (tokens.size() != 3) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'unicodeToUnicode' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s6 = tokens.elementAt(1);
                String s8 = tokens.elementAt(2);
                unicodeToUnicode.put(s6, s8);
            } else if (cmd.equals("unicodeMap")) {
                if (tokens.size() != 3) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'unicodeMap' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s7 = tokens.elementAt(1);
                String s9 = tokens.elementAt(2);
                unicodeMap.put(s7, s9);
            } else if (cmd.equals("cMapDir")) {
                if (tokens.size() != 3) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'cMapDir' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s8 = tokens.elementAt(1);
                String s10 = tokens.elementAt(2);
                Vector vector;
                if ((vector = cMapDirs.get(s8)) == null) {
                    vector = new Vector();
                    cMapDirs.put(s8, vector);
                }
                vector.add(s10);
            } else if (cmd.equals("toUnicodeDir")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'toUnicodeDir' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s9 = tokens.elementAt(1);
                toUnicodeDirs.add(s9);
            } else if (cmd.equals("psFile")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'psFile' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s10 = tokens.elementAt(1);
            } else if (cmd.equals("psFont")) {
                if (tokens.size() != 3) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'psFont' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s11 = tokens.elementAt(1);
                String s13 = tokens.elementAt(2);
                PDFName pdfname = new PDFName(s11);
                // The entry is keyed by the name field of the new PDFName.
                psFonts.put(pdfname.name, pdfname);
            } else if (cmd.equals("psNamedFont16")) {
                parseFont16Command("psNamedFont16", psNamedFonts16, tokens, fileName, lineNum);
            } else if (cmd.equals("psFont16")) {
                parseFont16Command("psFont16", psFonts16, tokens, fileName, lineNum);
            } else if (cmd.equals("psPaperSize")) {

                // Two tokens name a preset through setPaperSize, and three tokens give width and
                // height as integers. Example: psPaperSize 600 800 sets a 600 by 800 page. Width
                // is assigned before height is parsed, so a bad height leaves the new width in
                // place.
                if (tokens.size() == 2) {
                    if (!setPaperSize(tokens.elementAt(1))) {
                        ErrorLog.log(-1, (new StringBuilder("Bad 'psPaperSize' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                        return;
                    }
                } else if (tokens.size() == 3) {
                    try {
                        paperWidth = Integer.parseInt(tokens.get(1));
                        paperHeight = Integer.parseInt(tokens.get(2));
                    } catch (NumberFormatException nfe) {
                        ErrorLog.log(-1, (new StringBuilder("Bad 'psPaperSize' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                        return;
                    }
                } else {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'psPaperSize' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
            } else if (cmd.equals("psImageableArea")) {
                checkImageableArea(tokens, fileName, lineNum);
            } else if (cmd.equals("psCrop")) {
                psCrop = parseBooleanCommand("psCrop", psCrop, tokens, fileName, lineNum);
            } else if (cmd.equals("psExpandSmaller")) {
                psExpandSmaller = parseBooleanCommand("psExpandSmaller", psExpandSmaller, tokens, fileName, lineNum);
            } else if (cmd.equals("psShrinkLarger")) {
                psShrinkLarger = parseBooleanCommand("psShrinkLarger", psShrinkLarger, tokens, fileName, lineNum);
            } else if (cmd.equals("psCenter")) {
                psCenter = parseBooleanCommand("psCenter", psCenter, tokens, fileName, lineNum);
            } else if (cmd.equals("psDuplex")) {
                psDuplex = parseBooleanCommand("psDuplex", psDuplex, tokens, fileName, lineNum);
            } else if (cmd.equals("psLevel")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'psLevel' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s14 = tokens.elementAt(1);
                // Accepts only these six exact spellings; anything else is logged.
                if (!s14.equals("level1") && !s14.equals("level1sep") && !s14.equals("level2") && !s14.equals("level2sep") && !s14.equals("level3") && !s14.equals("level3Sep")) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'psLevel' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
            } else if (cmd.equals("psEmbedType1Fonts")) {
                psEmbedType1Fonts = parseBooleanCommand("psEmbedType1", psEmbedType1Fonts, tokens, fileName, lineNum);
            } else if (cmd.equals("psEmbedTrueTypeFonts")) {
                psEmbedTrueTypeFonts = parseBooleanCommand("psEmbedTrueType", psEmbedTrueTypeFonts, tokens, fileName, lineNum);
            } else if (cmd.equals("psEmbedCIDPostScriptFonts")) {
                psEmbedCIDPostScriptFonts = parseBooleanCommand("psEmbedCIDPostScript", psEmbedCIDPostScriptFonts, tokens, fileName, lineNum);
            } else if (cmd.equals("psEmbedCIDTrueTypeFonts")) {
                psEmbedCIDTrueTypeFonts = parseBooleanCommand("psEmbedCIDTrueType", psEmbedCIDTrueTypeFonts, tokens, fileName, lineNum);
            } else if (cmd.equals("psPreload")) {
                psPreload = parseBooleanCommand("psPreload", psPreload, tokens, fileName, lineNum);
            } else if (cmd.equals("psOPI")) {
                psOPI = parseBooleanCommand("psOPI", psOPI, tokens, fileName, lineNum);
            } else if (cmd.equals("psASCIIHex")) {
                psASCIIHex = parseBooleanCommand("psASCIIHex", psASCIIHex, tokens, fileName, lineNum);
            } else if (cmd.equals("textEncoding")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'textEncoding' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s15 = tokens.elementAt(1);
            } else if (cmd.equals("textEOL")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'textEOL' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s16 = tokens.elementAt(1);
                // Accepts only unix, dos or mac, case-sensitive.
                if (!s16.equals("unix") && !s16.equals("dos") && !s16.equals("mac")) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'textEOL' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
            } else if (cmd.equals("textPageBreaks")) {
                textPageBreaks = parseBooleanCommand("textPageBreaks", textPageBreaks, tokens, fileName, lineNum);
            } else if (cmd.equals("textKeepTinyChars")) {
                textKeepTinyChars = parseBooleanCommand("textKeepTinyChars", textKeepTinyChars, tokens, fileName, lineNum);
            } else if (cmd.equals("fontDir")) {
                if (tokens.size() != 2) {
                    ErrorLog.log(-1, (new StringBuilder("Bad 'fontDir' config file command (")).append(fileName).append(":").append(lineNum).append(")").toString());
                    return;
                }
                String s17 = tokens.elementAt(1);
                fontDirs.add(s17);
            } else if (cmd.equals("mapNumericCharNames")) {
                mapNumericCharNames = parseBooleanCommand("mapNumericCharNames", mapNumericCharNames, tokens, fileName, lineNum);
            } else if (cmd.equals("mapUnknownCharNames")) {
                mapUnknownCharNames = parseBooleanCommand("mapUnknownCharNames", mapUnknownCharNames, tokens, fileName, lineNum);
            } else if (cmd.equals("printCommands")) {
                printCommands = parseBooleanCommand("printCommands", printCommands, tokens, fileName, lineNum);
            } else if (cmd.equals("errQuiet")) {
                errQuiet = parseBooleanCommand("errQuiet", errQuiet, tokens, fileName, lineNum);
            } else if (cmd.equals("fontpath") || cmd.equals("fontmap")) {
                ErrorLog.log(-1, (new StringBuilder("Unknown config file command")).toString());
            } else {
                // Any other command is logged with its name and position and otherwise has no
                // effect.
                ErrorLog.log(-1, (new StringBuilder("Unknown config file command '")).append(cmd).append("' (").append(fileName).append(":").append(lineNum).append(")").toString());
            }
        }
    }

    /**
     * Checks that there are exactly five tokens and that the four after the command parse as
     * integers. A failure on any of them logs one message. Example: psImageableArea 0 0 612 x
     * fails at the fourth number.
     */
    void checkImageableArea(Vector<String> vector, String s, int i)
    {
        if (vector.size() != 5) {
            ErrorLog.log(-1, (new StringBuilder("Bad 'psImageableArea' config file command (")).append(s).append(":").append(i).append(")").toString());
            return;
        }
        try {
            Integer.parseInt((String) vector.elementAt(1));
            Integer.parseInt((String) vector.elementAt(2));
            Integer.parseInt((String) vector.elementAt(3));
            Integer.parseInt((String) vector.elementAt(4));
        } catch (NumberFormatException numberformatexception) {
            ErrorLog.log(-1, (new StringBuilder("Bad 'psImageableArea' config file command (")).append(s).append(":").append(i).append(")").toString());
        }
    }

    /**
     * Reads errQuiet while holding this object's lock, the same lock that setPaperSize takes.
     */
    boolean isErrQuiet()
    {
        synchronized (this) {
            return errQuiet;
        }
    }

    /**
     * Sets both dimensions from a preset name while holding the object lock. It returns false for
     * an unknown name and leaves the dimensions unchanged. Names are case-sensitive, so a4 is
     * rejected while A4 gives 595 by 842. match sets both dimensions to -1.
     */
    boolean setPaperSize(String s)
    {
        boolean flag;
        synchronized (this) {
            flag = true;
            if (s.equals("match")) {
                paperWidth = paperHeight = -1;
            } else if (s.equals("letter")) {
                paperWidth = 612;
                paperHeight = 792;
            } else if (s.equals("legal")) {
                paperWidth = 612;
                paperHeight = 1008;
            } else if (s.equals("A4")) {
                paperWidth = 595;
                paperHeight = 842;
            } else if (s.equals("A3")) {
                paperWidth = 842;
                paperHeight = 1190;
            } else {
                flag = false;
            }
        }
        return flag;
    }
}
