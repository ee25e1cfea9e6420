/*
 * Lets the activity component fill in a CategoryActivity's injected members.
 */
package com.ks.picturebooks.channel.ui.activity;

public interface CategoryActivity_GeneratedInjector {
  void injectCategoryActivity(CategoryActivity categoryActivity);
}
