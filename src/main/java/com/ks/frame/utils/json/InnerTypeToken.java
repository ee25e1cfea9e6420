/*
 * Declares an empty package-private generic subclass of Gson's TypeToken.
 */
package com.ks.frame.utils.json;

import com.google.gson.reflect.TypeToken;

class InnerTypeToken<T> extends TypeToken<T> {

}
