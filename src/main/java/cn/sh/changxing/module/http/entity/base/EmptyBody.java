package cn.sh.changxing.module.http.entity.base;

/**
 * Body with no fields; serialized as {}.
 */
public class EmptyBody {
}
