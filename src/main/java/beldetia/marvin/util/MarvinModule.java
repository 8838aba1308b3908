/*
 * Abstract base whose single entry point, modfunc, takes and returns untyped objects.
 */
package beldetia.marvin.util;

public abstract class MarvinModule {
    public abstract Object modfunc(Object params);
}
