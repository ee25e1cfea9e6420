package com.ks.ksbsdiff;

public final class R {
  private R() {}
}
