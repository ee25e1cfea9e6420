/*
 * Lets the activity component fill in a VipActivity's injected members.
 */
package com.ks.picturebooks.channel.ui.activity;

public interface VipActivity_GeneratedInjector {
  void injectVipActivity(VipActivity vipActivity);
}
