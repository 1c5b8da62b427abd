package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills StatusParser's three static vectors. A name element goes to names, a
 * score element to values, and a countrycode element to entries.
 */
final class ScoreXmlHandler extends DefaultHandler {

    private StatusParser target;

    ScoreXmlHandler(StatusParser t) {
        this.target = t;
    }

    public final void startElement(String namespaceURI, String localName,
                                   String qName, Attributes atts) {
        String eName = qName;
            // Tags are matched case-insensitively. The flag names in StatusParser do not match the
            // elements they track: name uses InStatus and score uses InName.
            if (eName.toLowerCase().trim().equals("name")) {
                    StatusParser.setInStatus(this.target, true);
                return;
            } else if (eName.toLowerCase().trim().equals("score")) {
                    StatusParser.setInName(this.target, true);
                     return;
            } else if (eName.toLowerCase().trim().equals("countrycode")) {
                    StatusParser.setInDetail(this.target, true);
                return;
            }
    }

    public final void characters(char c[], int start, int length) {
        if (StatusParser.isInStatus(this.target)) {
            // Only the first characters() chunk after a start tag is kept, because the flag is
            // cleared at once. Text that the parser splits into several chunks is truncated.
            String tmp = new String(c, start, length);
            StatusParser.names.addElement(tmp.trim());
            StatusParser.setInStatus(this.target, false);
            return;
        } else if (StatusParser.isInName(this.target)) {
            String tmp = new String(c, start, length);
            StatusParser.values.addElement(tmp.trim());
            StatusParser.setInName(this.target, false);
            return;
        } else if (StatusParser.isInDetail(this.target)) {
            String tmp = new String(c, start, length);
            StatusParser.entries.addElement(tmp.trim());
            StatusParser.setInDetail(this.target, false);
            return;
        }

    }
}
