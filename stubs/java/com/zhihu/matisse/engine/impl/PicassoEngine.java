// Stand-in for Matisse (com.zhihu.matisse.engine.impl.PicassoEngine).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
