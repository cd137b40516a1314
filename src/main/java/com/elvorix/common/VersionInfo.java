package com.elvorix.common;

/**
 * What the version server answers.
 */
final class VersionInfo
{
  int    lvlVersion;
  String resUrl;
  String resQueryUrl;
}
