/*
 * Raises a flag on the parser when a matching tag opens, and takes the next text callback as that
 * element's value.
 */
package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills StatusParser's three static vectors. A name element goes to names, a
 * score element to scores, and a countrycode element to countryCodes.
 */
final class ScoreXmlHandler extends DefaultHandler {

    private StatusParser target;

    ScoreXmlHandler(StatusParser parser) {
        this.target = parser;
    }

    /**
     * Any other tag leaves all three flags unchanged.
     */
    public final void startElement(String namespaceURI, String localName,
                                   String qName, Attributes atts) {
            // Tags are matched case-insensitively.
            if (qName.toLowerCase().trim().equals("name")) {
                    StatusParser.setInName(this.target, true);
                return;
            } else if (qName.toLowerCase().trim().equals("score")) {
                    StatusParser.setInScore(this.target, true);
                     return;
            } else if (qName.toLowerCase().trim().equals("countrycode")) {
                    StatusParser.setInCountryCode(this.target, true);
                return;
            }
    }

    /**
     * Only the first chunk of text after an opening tag is kept, since each flag is cleared as
     * soon as it is used; for example, the text of <score> 120 </score> is stored as 120.
     * Whitespace between tags also arrives here, and is taken if a flag is still raised.
     */
    public final void characters(char c[], int start, int length) {
        if (StatusParser.isInName(this.target)) {
            StatusParser.names.addElement(new String(c, start, length).trim());
            StatusParser.setInName(this.target, false);
            return;
        } else if (StatusParser.isInScore(this.target)) {
            StatusParser.scores.addElement(new String(c, start, length).trim());
            StatusParser.setInScore(this.target, false);
            return;
        } else if (StatusParser.isInCountryCode(this.target)) {
            StatusParser.countryCodes.addElement(new String(c, start, length).trim());
            StatusParser.setInCountryCode(this.target, false);
            return;
        }

    }
}
