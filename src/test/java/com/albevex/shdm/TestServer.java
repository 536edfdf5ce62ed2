package com.albevex.shdm;

import comicserver.ComicServer;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * The comic server stand-in, started once in this JVM on a free port. Written in Java so that
 * javac, not kotlinc, resolves ComicServer, whose folder doesn't follow its package.
 */
public final class TestServer {
  private static String url;

  private TestServer() {
  }

  public static synchronized String url() throws IOException {
    if (url == null) {
      int port = ComicServer.start(0, Paths.get("stubs/comic-server/library.txt")).getAddress().getPort();
      url = "http://127.0.0.1:" + port;
    }
    return url;
  }

  /** Points comic.api at the stand-in. */
  public static void use() throws IOException {
    System.setProperty("comic.api", url());
  }
}
