/*
 * Turns a score reply in XML into three parallel static lists of names, scores and country codes.
 * parse creates fresh Vectors and stores the text, then doParse runs a SAX parser with a
 * ScoreXmlHandler. The handler reaches the element flags through the static accessors below, which
 * take the parser instance. ScoreCanvas.loading is set to false only when parsing completes; on an
 * exception the error is printed and the flag keeps its value.
 */
package app;

import org.xml.sax.InputSource;

final class StatusParser
{
	private String xml;
	private boolean inName = false;
	private boolean inScore = false;
	private boolean inCountryCode = false;

	public static java.util.Vector names;
	public static java.util.Vector scores;
	public static java.util.Vector countryCodes;

	protected StatusParser(ScoreCanvas scoreCanvas) {}

	protected final void parse(String xml)
	{
		System.gc();

		names = new java.util.Vector();
		scores = new java.util.Vector();
		countryCodes = new java.util.Vector();

		this.xml = xml;

		doParse();
	}

	private synchronized void doParse()
	{
		try
		{
			javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser parser = factory.newSAXParser();

			names.removeAllElements();
			scores.removeAllElements();
			countryCodes.removeAllElements();
			
			// The flags are reset so a parse that failed midway cannot leave a stale element flag
			// for the next one.
			inName = false;
			inScore = false;
			inCountryCode = false;

			ScoreXmlHandler handler = new ScoreXmlHandler(this);

			// the reply reaches the parser without an XML declaration, so it reads UTF-8
			byte[] bytes = xml.getBytes("UTF-8");
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(bytes);
			InputSource is = new InputSource(bis);

			parser.parse(is, handler);

			ScoreCanvas.loading = false;
		}
		catch (Exception e)
		{
			System.out.println("Exception in characters Stautus parser " + e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	static void setInName(StatusParser parent, boolean value)
	{
		parent.inName = value;
	}

	static void setInScore(StatusParser parent, boolean value)
	{
		parent.inScore = value;
	}

	static void setInCountryCode(StatusParser parent, boolean value)
	{
		parent.inCountryCode = value;
	}

	static boolean isInName(StatusParser parent)
	{
		return parent.inName;
	}

	static boolean isInScore(StatusParser parent)
	{
		return parent.inScore;
	}

	static boolean isInCountryCode(StatusParser parent)
	{
		return parent.inCountryCode;
	}
}
