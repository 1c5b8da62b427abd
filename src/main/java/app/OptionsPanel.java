package app;

/**
 * Readies a score reply for the "<Root>" test in ScoreCanvas.handleScoreResponse.
 */
final class OptionsPanel
{
    /**
     * Drops whatever comes before the first "<Root>" (an XML declaration, a byte-order mark); a
     * reply without "<Root>" comes back as it was.
     */
    final String sanitize(String reply)
    {
        int root = reply.indexOf("<Root>");
        // At index 0 nothing comes before the tag, so the reply is returned unchanged.
        return root > 0 ? reply.substring(root) : reply;
    }
}
