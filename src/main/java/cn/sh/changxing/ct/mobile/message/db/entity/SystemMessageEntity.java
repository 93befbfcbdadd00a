/*
 * Holds one system message: a command code, its text, a link, the time, the promoter, a read flag
 * and an owner. It is built either empty and then filled by setters, or in one step through the
 * seven-argument constructor. The accessors pass values through unchanged.
 */
package cn.sh.changxing.ct.mobile.message.db.entity;

public class SystemMessageEntity {
    private int commandType;
    private String msgContent;
    private String linkUrl;
    private String time;
    private String promoter;
    private int readerFlag;
    private String owner;

    /**
     * Leaves commandType and readerFlag at 0 and the five String fields null.
     */
    public SystemMessageEntity() {
        super();
    }

    /**
     * Assigns every field in parameter order. msgContent, linkUrl and time are adjacent Strings,
     * so passing them out of order still compiles.
     */
    public SystemMessageEntity(int commandType, String msgContent,
            String linkUrl, String time, String promoter, int readerFlag,
            String owner) {
        super();
        this.commandType = commandType;
        this.msgContent = msgContent;
        this.linkUrl = linkUrl;
        this.time = time;
        this.promoter = promoter;
        this.readerFlag = readerFlag;
        this.owner = owner;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPromoter() {
        return promoter;
    }

    public void setPromoter(String promoter) {
        this.promoter = promoter;
    }

    public int getReaderFlag() {
        return readerFlag;
    }

    public void setReaderFlag(int readerFlag) {
        this.readerFlag = readerFlag;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

}
