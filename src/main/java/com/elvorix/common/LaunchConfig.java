package com.elvorix.common;

/**
 * The local configuration: package.json's versionCode and lvl, platform.json's bdm.
 */
final class LaunchConfig
{
  int    versionCode;
  int    localLvl;
  String serverUrl;
}
