/*
 * Holds one index entry as two independent strings, a code and its content text. Each is null
 * until set and is stored without checks.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

public class IndexInfoResBodyEntity {
    private String mIndexContent;
    private String mIndexCode;

    public String getIndexContent () {
        return mIndexContent;
    }

    public void setIndexContent(String indexContent) {
        mIndexContent = indexContent;
    }

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }
}
