/*
 * Groups the helpdesk article request types; the outer class cannot be instantiated and only holds
 * the nested Article value.
 */
package im.crisp.client.internal.requests;

/**
 * Helpdesk article requests.
 */
public final class ArticleRequests {

    private ArticleRequests() {
    }

    /** A helpdesk article to open, named by locale and slug. */
    public static final class Article {

        private final String locale;
        private final String slug;
        private final String category;
        private final String inbox;

        public Article(String locale, String slug, String category, String inbox) {
            this.locale = locale;
            this.slug = slug;
            this.category = category;
            this.inbox = inbox;
        }

        /**
         * Builds locale/slug, then adds category and inbox only when they are non-null; for
         * example, en, guide, null, support gives "en/guide (support)".
         */
        @Override
        public String toString() {
            return locale + "/" + slug + (category != null ? " in " + category : "") + (inbox != null ? " (" + inbox + ")" : "");
        }
    }
}
