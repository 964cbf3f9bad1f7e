/*
 * Carries a list of title and content items; items stays null until setItems is called.
 */
package mobi.zendanix.integrate.object;

import java.util.List;

public class ItemListBean {


    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * ItemBean is an inner, non-static class, so each one needs an enclosing ItemListBean, for
     * example list.new ItemBean().
     */
    public class ItemBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
