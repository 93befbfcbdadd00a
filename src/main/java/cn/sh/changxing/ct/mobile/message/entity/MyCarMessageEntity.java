/*
 * Holds one car message with structured content: a command code, a message type, a
 * MyCarMsgContentEntity carrying violation and bill lists, the time, the promoter and a read flag.
 * Unlike MyCarMessageDBEntity, the car and bill details live inside msgContent rather than in flat
 * string fields.
 */
package cn.sh.changxing.ct.mobile.message.entity;

public class MyCarMessageEntity {

    private int commandType;
    private int msgType;
    /**
     * Null after the no-argument constructor, so calling getMsgContent().getBillList() before
     * setMsgContent throws NullPointerException.
     */
    private MyCarMsgContentEntity msgContent;
    private String time;
    private String promoter;
    private int readerFlag;

    public MyCarMessageEntity() {
        super();
    }

    /**
     * Stores the given content object itself, so later changes to its lists are visible through
     * this message.
     */
    public MyCarMessageEntity(int commandType, int msgType, MyCarMsgContentEntity msgContent, String time,
            String promoter, int readerFlag) {
        super();
        this.commandType = commandType;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.time = time;
        this.promoter = promoter;
        this.readerFlag = readerFlag;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MyCarMsgContentEntity getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MyCarMsgContentEntity msgContent) {
        this.msgContent = msgContent;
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
}
