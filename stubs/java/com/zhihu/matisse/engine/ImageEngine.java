// Stand-in for Matisse (com.zhihu.matisse.engine.ImageEngine): the stand-in's picker is the system
// one, which loads its own thumbnails, so the engine is only carried along.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
