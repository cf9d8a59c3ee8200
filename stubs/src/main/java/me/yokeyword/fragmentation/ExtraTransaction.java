package me.yokeyword.fragmentation;

/**
 * Replacement for Fragmentation's ExtraTransaction: a start from a page with a chosen tag, which
 * names the new page and its back stack entry.
 */
public class ExtraTransaction {
    private final SupportFragment from;
    private String tag;

    ExtraTransaction(SupportFragment from) {
        this.from = from;
    }

    public ExtraTransaction setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void start(ISupportFragment toFragment) {
        SupportHelper.start(from, toFragment, tag);
    }
}
