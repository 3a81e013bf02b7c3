/*
 * Names a List of String as its own type, adding no methods.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

import java.util.List;

public interface StringList extends List<String> {
}
