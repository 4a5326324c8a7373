/*
 * Share result handed to JSBridge.ReturnEvent, with EventCode fixed at 103.
 */
package cxhy.wx;

public class WxShareInfo {

    static WxShareInfo inst;
    public int Code;
    public String ErrorMsg;
    private int EventCode = 103;

}
