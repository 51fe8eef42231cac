// Replacement of the fork's DrawingML paragraph of a shape's text, backed by Apache POI's XSSFTextParagraph: its text
// runs and the character properties each run gives.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;

import realpoi.org.apache.poi.xssf.usermodel.XSSFTextParagraph;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTextRun;

public class XPOIParagraph {
    private final List<XPOITextRun> runs = new ArrayList<XPOITextRun>();

    XPOIParagraph(XSSFTextParagraph paragraph) {
        for (XSSFTextRun run : paragraph.getTextRuns()) {
            runs.add(new XPOITextRun(run));
        }
    }

    /** The text runs, in order. */
    public List<XPOITextRun> b() {
        return runs;
    }

    /** A run of text with one set of character properties. */
    public static class XPOITextRun {
        private final XPOITextRunProperties properties;

        XPOITextRun(XSSFTextRun run) {
            CTTextCharacterProperties rPr = run.getXmlObject().getRPr();
            properties = rPr == null ? null : new XPOITextRunProperties(run, rPr);
        }

        /** The run's character properties, null if it gives none. */
        public XPOITextRunProperties a() {
            return properties;
        }

        /** Colour, size, bold, italic, strike and underline of a text run. */
        public static class XPOITextRunProperties {
            /** Strike styles: none, single, double. */
            public enum Strike {
                a, b, c
            }

            /** Underline styles, as DrawingML names them, in alphabetical order: m is none. */
            public enum UnderLine {
                a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r;

                private static final String[] NAMES = {"dash", "dashHeavy", "dashLong", "dashLongHeavy",
                    "dbl", "dotDash", "dotDashHeavy", "dotDotDash", "dotDotDashHeavy", "dotted", "dottedHeavy",
                    "heavy", "none", "sng", "wavy", "wavyDbl", "wavyHeavy", "words"};

                static UnderLine of(String name) {
                    int index = java.util.Arrays.asList(NAMES).indexOf(name);
                    return index < 0 ? m : values()[index];
                }
            }

            private final XPOIColor color;
            private final double size;
            private final boolean italic;
            private final boolean bold;
            private final Strike strike;
            private final UnderLine underline;

            XPOITextRunProperties(XSSFTextRun run, CTTextCharacterProperties rPr) {
                byte[] rgb = rPr.isSetSolidFill() && rPr.getSolidFill().isSetSrgbClr()
                    ? rPr.getSolidFill().getSrgbClr().getVal() : null;
                // the last three bytes: POI writes a run's colour from its font's ARGB, so FFC00000 for C00000
                int at = rgb == null ? 0 : rgb.length - 3;
                color = rgb == null ? null : new XPOIColor((short) 255, (short) (rgb[at] & 0xFF),
                    (short) (rgb[at + 1] & 0xFF), (short) (rgb[at + 2] & 0xFF));
                size = run.getFontSize();
                italic = run.isItalic();
                bold = run.isBold();
                String strikeName = rPr.isSetStrike() ? rPr.getStrike().toString() : "noStrike";
                strike = "sngStrike".equals(strikeName) ? Strike.b
                    : "dblStrike".equals(strikeName) ? Strike.c : Strike.a;
                underline = UnderLine.of(rPr.isSetU() ? rPr.getU().toString() : "none");
            }

            /** The text colour given as RGB, null for the shape's or theme's. */
            public XPOIColor a() {
                return color;
            }

            /** The size in points. */
            public double getFontSize() {
                return size;
            }

            public boolean isItalic() {
                return italic;
            }

            /** Whether the text is bold. */
            public boolean b() {
                return bold;
            }

            public Strike getStrike() {
                return strike;
            }

            public UnderLine getUnderline() {
                return underline;
            }
        }
    }
}
