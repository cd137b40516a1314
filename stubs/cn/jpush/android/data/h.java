// Stand-in for the push SDK's rich-push entity: page URL, cached file and display options.
package cn.jpush.android.data;

public class h extends c {
    private static final long serialVersionUID = 1L;

    /** Page URL. */
    public String a;
    /** Local copy of the page, may be empty. */
    public String P;
    /** Layout kind; 0 is full screen. */
    public int L;
    /** Jump mode after close; 1 returns to the app. */
    public int J;
    /** Whether the page is shown in the web view. */
    public boolean q;
}
