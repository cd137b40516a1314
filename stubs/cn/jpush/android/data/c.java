// Stand-in for the push SDK's message entity: the fields the rich-push screen reads.
package cn.jpush.android.data;

import java.io.Serializable;

public class c implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Message type; 0 is a rich-push page. */
    public int p;
    /** Message id. */
    public String c_2;
}
