// Stand-in for the game channel SDK's payment request: public fields the game fills in.
package com.zqhy.sdk.model;

public class PayParams {
    public String extendsinfo;
    public String username;
    public String token;
    public String serverid;
    public String servername;
    public String amount;
    public String role_id;
    public String role_name;
    public String product_name;
}
