package app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a score table with an HTTP GET and hands the reply text to
 * ScoreCanvas.handleScoreResponse. A failed connection hands on an empty reply, which takes the
 * "No record found" path, so the loading screen always ends.
 */
final class ScoreFetchTask implements Runnable
{
    public ScoreFetchTask(ScoreCanvas canvas, String url)
    {
        this.canvas = canvas;
        this.url = url;
    }

    public final void run()
    {
        ScoreCanvas.handleScoreResponse(canvas, get(url));
    }

    /**
     * Returns the body of a GET of url as text, or "" when the request fails.
     */
    static String get(String url)
    {
        HttpConnection connection = null;
        InputStream in = null;
        try
        {
            connection = (HttpConnection) Connector.open(url);
            // A status other than 200 counts as a failure, just as an exception does. The finally
            // block still closes the connection.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                return "";
            in = connection.openInputStream();
            byte[] buffer = new byte[256];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int n;
            // The whole body is gathered before it is decoded. A UTF-8 character split across two
            // 256-byte reads would not decode if each read were turned into text on its own.
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), "UTF-8");
        }
        catch (Exception e)
        {
            System.out.println("Score request failed: " + e);
            return "";
        }
        finally
        {
            // A failure while closing is dropped, so it cannot replace the reply or the "" already
            // being returned.
            try
            {
                if (in != null)
                    in.close();
                if (connection != null)
                    connection.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    private ScoreCanvas canvas;
    private String url;
}
