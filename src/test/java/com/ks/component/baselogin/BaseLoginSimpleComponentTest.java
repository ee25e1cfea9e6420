/*
 * Checks how BaseLoginSimpleComponent.init registers login suppliers. Afterwards get returns each
 * supplier under its own login type, and a type with no supplier gives null. Calling init again
 * with null leaves the registrations as they are, while an empty list clears them.
 */
package com.ks.component.baselogin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginSimpleComponentTest {

    @Test
    public void initRegistersTheSuppliersByLoginType() {
        WechatLoginSupplier wechat = new WechatLoginSupplier();
        JGLoginSupplier jg = new JGLoginSupplier();
        LoginTestSupport.initLogin(List.of(wechat, jg));

        // 25002 and 25007 are the types the two suppliers are found under; 25003 is registered by
        // neither.
        assertSame(wechat, BaseLoginSimpleComponent.INSTANCE.get(25002));
        assertSame(jg, BaseLoginSimpleComponent.INSTANCE.get(25007));
        assertNull(BaseLoginSimpleComponent.INSTANCE.get(25003));

        // no list keeps the registrations, an empty one drops them
        LoginTestSupport.initLogin(null);
        assertSame(jg, BaseLoginSimpleComponent.INSTANCE.get(25007));
        LoginTestSupport.initLogin(Collections.emptyList());
        assertTrue(BaseLoginSimpleComponent.INSTANCE.get(25002) == null && BaseLoginSimpleComponent.INSTANCE.get(25007) == null);
    }
}
