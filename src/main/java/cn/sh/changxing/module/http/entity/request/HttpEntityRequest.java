/*
 * Holds one payload of any type under the body property, which a JSON mapper reads and fills
 * through the getter and setter.
 */
package cn.sh.changxing.module.http.entity.request;

/**
 * Request envelope: {"body":{...}}.
 */
public class HttpEntityRequest<B> {

    private B body;

    public B getBody() {
        return body;
    }

    public void setBody(B body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpEntityRequest [body=" + body + "]";
    }
}
