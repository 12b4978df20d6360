package yoyo;

import java.net.URL;

/**
 * What the contexts of one listener share: the base URL that load resolves names against, and
 * the global object holding the primitives and definitions.
 */
public class UberContext
{
  URL base;
  YoYoObject global = new YoYoObject();

  public UberContext(URL base)
  {
    this.base = base;
    // PrimObject's prims go in last, so a name defined by both classes keeps PrimObject's method.
    global.definePrims(YoYo.class);
    global.definePrims(PrimObject.class);
  }
}
