// Replacement of the fork's formula parser, on Apache POI's FormulaParser: formula text to the fork's tokens.
package org.apache.poi.ss.formula;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.record.formula.T;

import realpoi.org.apache.poi.ss.formula.EvaluationWorkbook;
import realpoi.org.apache.poi.ss.formula.FormulaParsingWorkbook;
import realpoi.org.apache.poi.ss.formula.FormulaType;
import realpoi.org.apache.poi.ss.formula.function.FunctionMetadataRegistry;
import realpoi.org.apache.poi.ss.formula.udf.UDFFinder;

public class FormulaParser {
    // text and quoted sheet names, which are skipped, or the name of a function called (group 1)
    private static final Pattern CALL = Pattern.compile("\"[^\"]*\"|'[^']*'|([A-Za-z_][A-Za-z0-9_.]*)\\s*\\(");

    /** A formula that does not parse. */
    public static class FormulaParseException extends RuntimeException {
        public FormulaParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A formula that names a function or a named range the workbook does not know. */
    public static class FormulaNameParseException extends FormulaParseException {
        public FormulaNameParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** The tokens of formula (without its "="), parsed against book as hssf.usermodel.q or xssf.usermodel.y give it. */
    public static T[] a(String formula, FormulaParsingWorkbook book) {
        checkFunctionNames(formula, book);
        try {
            return T.wrap(realpoi.org.apache.poi.ss.formula.FormulaParser.parse(formula, book, FormulaType.CELL, -1), book);
        } catch (realpoi.org.apache.poi.ss.formula.FormulaParseException | IllegalStateException e) {
            // POI's parser runs past the end of unclosed text with an IllegalStateException
            String message = e.getMessage();
            if (message.startsWith("Specified name")) {
                throw new FormulaNameParseException(message, e);
            }
            throw new FormulaParseException(message, e);
        }
    }

    /**
     * Refuses a call of a function that is neither built in, nor an add-in function POI knows, nor a name of the
     * workbook. POI's parser would take it for a user function (and add its name to an .xls workbook).
     */
    private static void checkFunctionNames(String formula, FormulaParsingWorkbook book) {
        Matcher call = CALL.matcher(formula);
        while (call.find()) {
            String name = call.group(1);
            String upper = name == null ? null : name.toUpperCase(Locale.ROOT);
            UDFFinder addIns = ((EvaluationWorkbook) book).getUDFFinder();
            if (name != null && FunctionMetadataRegistry.getFunctionByName(upper) == null && addIns.findFunction(name) == null
                    && addIns.findFunction(upper) == null && book.getName(name, -1) == null) {
                throw new FormulaNameParseException("Unknown function '" + name + "'", null);
            }
        }
    }
}
