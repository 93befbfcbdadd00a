/*
 * Pairs a ResponseHead with a body of any type; a JSON mapper given the full generic type fills
 * both through the setters.
 */
package cn.sh.changxing.module.http.entity.response;

/**
 * Response envelope: {"head":{"resCode":..,"resMessage":..},"body":{...}}.
 */
public class HttpEntityResponse<T> {

    private ResponseHead head;

    private T body;

    public ResponseHead getHead() {
        return head;
    }

    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpEntityResponse [head=" + head + ", body=" + body + "]";
    }
}
