/*
 * Stand-in for the gomobile runtime class go.Seq that ships inside the sing-box libbox AAR (native,
 * not served here). Only setContext, which CustomApplication calls; it keeps the context.
 */
package go;

public abstract class Seq {
    private static Object context;

    public static void setContext(Object ctx) {
        context = ctx;
    }
}
