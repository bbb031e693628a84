/*
 * native-lib: the native side of com.zalrara.memory.AllocateMem. Chunks of memory are taken from
 * the C heap and filled, so that their pages are really used, and handed back by address.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* 4 MB a chunk */
#define CHUNK_BYTE_SIZE (4L * 1024 * 1024)

/* Returns the chunk's address, or 0 when the allocation fails. */
JNIEXPORT jlong JNICALL
Java_com_zalrara_memory_AllocateMem_allocateAndFillChunk(JNIEnv *env, jobject thiz) {
    void *chunk = malloc(CHUNK_BYTE_SIZE);
    if (chunk == NULL) {
        return 0;
    }
    memset(chunk, 0x5a, CHUNK_BYTE_SIZE);
    return (jlong) (intptr_t) chunk;
}

JNIEXPORT void JNICALL
Java_com_zalrara_memory_AllocateMem_freeChunk(JNIEnv *env, jobject thiz, jlong ptr) {
    free((void *) (intptr_t) ptr);
}

JNIEXPORT jlong JNICALL
Java_com_zalrara_memory_AllocateMem_getChunkByteSize(JNIEnv *env, jobject thiz) {
    return CHUNK_BYTE_SIZE;
}
