package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the Huawei update SDK's upgrade info (see com.huawei.hms.jos.JosApps). */
public class ApkUpgradeInfo implements Serializable {
}
