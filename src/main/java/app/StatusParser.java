package app;

import org.xml.sax.InputSource;

final class StatusParser
{
	private String xml;
	private boolean inStatus = false;
	private boolean inName = false;
	private boolean inDetail = false;

	public static java.util.Vector names;
	public static java.util.Vector values;
	public static java.util.Vector entries;

	protected StatusParser(ScoreCanvas scoreCanvas) {}

	protected final void parse(String xml)
	{
		// The vectors are static and shared by every instance, so a new parse replaces the results
		// of any earlier one.
		System.gc();

		names = new java.util.Vector();
		values = new java.util.Vector();
		entries = new java.util.Vector();

		this.xml = new String(xml);

		doParse();
	}

	/**
	 * The flags are reset before each parse, so state left over from a failed run does not carry
	 * into the next. The loading flag is cleared only when parsing succeeds.
	 */
	private synchronized void doParse()
	{
		try
		{
			javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser parser = factory.newSAXParser();

			names.removeAllElements();
			values.removeAllElements();
			entries.removeAllElements();
			
			inStatus = false;
			inName = false;
			inDetail = false;

			ScoreXmlHandler xmlParser = new ScoreXmlHandler(this);

			// the reply reaches the parser without an XML declaration, so it reads UTF-8
			byte[] bytes = xml.getBytes("UTF-8");
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(bytes);
			InputSource is = new InputSource(bis);

			parser.parse(is, xmlParser);

			ScoreCanvas.loading = false;
		}
		catch (Exception e)
		{
			System.out.println("Exception in characters Stautus parser " + e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * These static accessors let the SAX handler read and set the parser's element-tracking flags.
	 */
	static void setInStatus(StatusParser parent, boolean value)
	{
		parent.inStatus = value;
	}

	static void setInName(StatusParser parent, boolean value)
	{
		parent.inName = value;
	}

	static void setInDetail(StatusParser parent, boolean value)
	{
		parent.inDetail = value;
	}

	static boolean isInStatus(StatusParser parent)
	{
		return parent.inStatus;
	}

	static boolean isInName(StatusParser parent)
	{
		return parent.inName;
	}

	static boolean isInDetail(StatusParser parent)
	{
		return parent.inDetail;
	}
}
