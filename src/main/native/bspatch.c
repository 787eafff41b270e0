/*
 * libPatcher: PatchHelper.applyPatch(oldApkFile, newApkFile, patchFile) 的本地实现。
 * 差分包为 BSDIFF40 格式：32字节头（"BSDIFF40"、控制块压缩长度、差异块压缩长度、新文件长度，
 * 各为8字节小端符号-绝对值整数），其后依次为 bzip2 压缩的控制块、差异块和额外块。
 * 控制块为若干三元组 (x, y, z)：从差异块取 x 字节与旧文件对应字节相加写入新文件，
 * 再从额外块原样取 y 字节写入，然后旧文件读位置移动 z。
 * 返回0成功；1参数错误，2读文件失败，3差分包损坏，4写新文件失败。
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
    long long y = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) {
        y = y * 256 + buf[i];
    }
    return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_all(const char *path, long long *size)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    fseeko(f, 0, SEEK_END);
    *size = ftello(f);
    fseeko(f, 0, SEEK_SET);
    unsigned char *buf = malloc(*size + 1);
    if (buf != NULL && fread(buf, 1, *size, f) != (size_t) *size) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    return buf;
}

/* 打开差分包中从 offset 开始的一个 bzip2 块 */
static BZFILE *open_block(const char *path, long long offset, FILE **f)
{
    int err;
    *f = fopen(path, "rb");
    if (*f == NULL || fseeko(*f, offset, SEEK_SET) != 0) {
        return NULL;
    }
    return BZ2_bzReadOpen(&err, *f, 0, 0, NULL, 0);
}

static int read_block(BZFILE *bz, unsigned char *buf, long long len)
{
    int err = BZ_OK;
    while (len > 0) {
        int n = BZ2_bzRead(&err, bz, buf, len > 1 << 30 ? 1 << 30 : (int) len);
        if (n <= 0 || (err != BZ_OK && err != BZ_STREAM_END)) {
            return -1;
        }
        buf += n;
        len -= n;
    }
    return 0;
}

static void close_block(BZFILE *bz, FILE *f)
{
    int err;
    if (bz != NULL) {
        BZ2_bzReadClose(&err, bz);
    }
    if (f != NULL) {
        fclose(f);
    }
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
    unsigned char header[32], ctrlBuf[8];
    FILE *pf = fopen(patchPath, "rb");
    if (pf == NULL) {
        return 2;
    }
    size_t got = fread(header, 1, 32, pf);
    fclose(pf);
    if (got != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
        return 3;
    }
    long long ctrlLen = offtin(header + 8), diffLen = offtin(header + 16), newSize = offtin(header + 24);
    if (ctrlLen < 0 || diffLen < 0 || newSize < 0) {
        return 3;
    }

    long long oldSize;
    unsigned char *old = read_all(oldPath, &oldSize);
    if (old == NULL) {
        return 2;
    }
    unsigned char *out = malloc(newSize + 1);
    FILE *cf = NULL, *df = NULL, *ef = NULL;
    BZFILE *ctrl = open_block(patchPath, 32, &cf);
    BZFILE *diff = open_block(patchPath, 32 + ctrlLen, &df);
    BZFILE *extra = open_block(patchPath, 32 + ctrlLen + diffLen, &ef);
    int result = (out == NULL || ctrl == NULL || diff == NULL || extra == NULL) ? 3 : 0;

    long long oldPos = 0, newPos = 0;
    while (result == 0 && newPos < newSize) {
        long long c[3];
        for (int i = 0; i < 3 && result == 0; i++) {
            if (read_block(ctrl, ctrlBuf, 8) != 0) {
                result = 3;
            }
            c[i] = offtin(ctrlBuf);
        }
        if (result != 0 || c[0] < 0 || c[1] < 0 || newPos + c[0] > newSize
                || read_block(diff, out + newPos, c[0]) != 0) {
            result = 3;
            break;
        }
        for (long long i = 0; i < c[0]; i++) {
            if (oldPos + i >= 0 && oldPos + i < oldSize) {
                out[newPos + i] += old[oldPos + i];
            }
        }
        newPos += c[0];
        oldPos += c[0];
        if (newPos + c[1] > newSize || read_block(extra, out + newPos, c[1]) != 0) {
            result = 3;
            break;
        }
        newPos += c[1];
        oldPos += c[2];
    }
    close_block(ctrl, cf);
    close_block(diff, df);
    close_block(extra, ef);

    if (result == 0) {
        FILE *nf = fopen(newPath, "wb");
        if (nf == NULL || fwrite(out, 1, newSize, nf) != (size_t) newSize) {
            result = 4;
        }
        if (nf != NULL && fclose(nf) != 0) {
            result = 4;
        }
    }
    free(out);
    free(old);
    return result;
}

JNIEXPORT jint JNICALL Java_com_zalmevik_smartupdate_bspatch_PatchHelper_applyPatch(
        JNIEnv *env, jobject thiz, jstring oldApkFile, jstring newApkFile, jstring patchFile)
{
    if (oldApkFile == NULL || newApkFile == NULL || patchFile == NULL) {
        return 1;
    }
    const char *oldPath = (*env)->GetStringUTFChars(env, oldApkFile, NULL);
    const char *newPath = (*env)->GetStringUTFChars(env, newApkFile, NULL);
    const char *patchPath = (*env)->GetStringUTFChars(env, patchFile, NULL);
    int result = bspatch(oldPath, newPath, patchPath);
    (*env)->ReleaseStringUTFChars(env, oldApkFile, oldPath);
    (*env)->ReleaseStringUTFChars(env, newApkFile, newPath);
    (*env)->ReleaseStringUTFChars(env, patchFile, patchPath);
    return result;
}
