/*
 * Stand-in for the native Lex4j library (libLex4j.so), which cannot be had.
 * Every native method of cz.weldalio.lexicon.lla.JNI is forwarded, arguments unchanged,
 * to the static method of the same name and signature in the Java class lex4j.Lex4j
 * (stubs/lex4j/Lex4j.java), which does the work over the sample data.
 */
#include <jni.h>

static jclass target(JNIEnv *env) {
    static jclass cls = NULL;
    if (cls == NULL) {
        jclass local = (*env)->FindClass(env, "lex4j/Lex4j");
        if (local != NULL)
            cls = (jclass) (*env)->NewGlobalRef(env, local);
    }
    return cls;
}

#define CALL(Type, name, sig, ...) \
    jclass cls = target(env); \
    if (cls == NULL) return 0; \
    return (*env)->CallStatic##Type##Method(env, cls, \
        (*env)->GetStaticMethodID(env, cls, #name, sig), ##__VA_ARGS__)

#define CALLV(name, sig, ...) \
    jclass cls = target(env); \
    if (cls == NULL) return; \
    (*env)->CallStaticVoidMethod(env, cls, \
        (*env)->GetStaticMethodID(env, cls, #name, sig), ##__VA_ARGS__)

#define FN(ret, name) JNIEXPORT ret JNICALL Java_cz_weldalio_lexicon_lla_JNI_##name

#define S "Ljava/lang/String;"
#define B "Ljava/lang/StringBuffer;"

FN(jobject, getLex)(JNIEnv *env, jobject self, jstring entry)
{ CALL(Object, getLex, "(" S ")" S, entry); }
FN(jshort, update)(JNIEnv *env, jobject self, jstring list, jobject out)
{ CALL(Short, update, "(" S B ")S", list, out); }
FN(jshort, init)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jstring d, jstring e,
                 jstring f, jintArray g, jstring h, jboolean i)
{ CALL(Short, init, "(" S S S S S S "[I" S "Z)S", a, b, c, d, e, f, g, h, i); }
FN(void, doneSet)(JNIEnv *env, jobject self, jshort s)
{ CALLV(doneSet, "(S)V", s); }
FN(void, done)(JNIEnv *env, jobject self)
{ CALLV(done, "()V"); }
FN(jint, options)(JNIEnv *env, jobject self, jshort s, jint f, jint x)
{ CALL(Int, options, "(SII)I", s, f, x); }
FN(jshort, dictFind)(JNIEnv *env, jobject self, jshort s, jintArray out)
{ CALL(Short, dictFind, "(S[I)S", s, out); }
FN(jshort, entrFind)(JNIEnv *env, jobject self, jshort s, jstring w, jintArray t, jintArray k, jint max)
{ CALL(Short, entrFind, "(S" S "[I[II)S", s, w, t, k, max); }
FN(jshort, makeFtxi)(JNIEnv *env, jobject self, jshort s, jintArray f, jintArray t, jintArray x, jshortArray i)
{ CALL(Short, makeFtxi, "(S[I[I[I[S)S", s, f, t, x, i); }
FN(jint, wordRead)(JNIEnv *env, jobject self, jshort s, jobject w, jint h)
{ CALL(Int, wordRead, "(S" B "I)I", s, w, h); }
FN(void, entrRead)(JNIEnv *env, jobject self, jshort s, jobject l, jint h, jshort v, jbyteArray i,
                   jbyteArray c, jintArray k)
{ CALLV(entrRead, "(S" B "IS[B[B[I)V", s, l, h, v, i, c, k); }
FN(jshort, tranList)(JNIEnv *env, jobject self, jshort s, jobject l, jint h)
{ CALL(Short, tranList, "(S" B "I)S", s, l, h); }
FN(jboolean, tranComp)(JNIEnv *env, jobject self, jshort s, jstring w, jint h)
{ CALL(Boolean, tranComp, "(S" S "I)Z", s, w, h); }
FN(jshort, makeSims)(JNIEnv *env, jobject self, jshort s, jstring w, jshort m, jintArray o, jint max)
{ CALL(Short, makeSims, "(S" S "S[II)S", s, w, m, o, max); }
FN(jshort, makeRels)(JNIEnv *env, jobject self, jshort s, jstring o, jint h, jobject f, jobject w,
                     jintArray x, jshortArray i)
{ CALL(Short, makeRels, "(S" S "I" B B "[I[S)S", s, o, h, f, w, x, i); }
FN(jshort, makeThem)(JNIEnv *env, jobject self, jshort s, jintArray t, jobject w, jintArray x, jshortArray i)
{ CALL(Short, makeThem, "(S[I" B "[I[S)S", s, t, w, x, i); }
FN(jshort, allThems)(JNIEnv *env, jobject self, jshort s, jobject w, jintArray x, jshortArray i)
{ CALL(Short, allThems, "(S" B "[I[S)S", s, w, x, i); }
FN(jint, posInfo)(JNIEnv *env, jobject self, jshort s, jshort c, jint h)
{ CALL(Int, posInfo, "(SSI)I", s, c, h); }
FN(jint, makeSound)(JNIEnv *env, jobject self, jshort s, jshort n, jshort m, jbyteArray b)
{ CALL(Int, makeSound, "(SSS[B)I", s, n, m, b); }
FN(void, dsetUpdate)(JNIEnv *env, jobject self, jstring i, jobject o, jshort p)
{ CALLV(dsetUpdate, "(" S B "S)V", i, o, p); }
FN(void, dsetLangs)(JNIEnv *env, jobject self, jobject o, jshort p)
{ CALLV(dsetLangs, "(" B "S)V", o, p); }
FN(jint, dsetTitle)(JNIEnv *env, jobject self, jobject t, jstring i)
{ CALL(Int, dsetTitle, "(" B S ")I", t, i); }
FN(jint, getUsrList)(JNIEnv *env, jobject self, jshort s, jint t, jintArray o, jint max)
{ CALL(Int, getUsrList, "(SI[II)I", s, t, o, max); }
FN(void, usrUpdate)(JNIEnv *env, jobject self, jshort s, jint t)
{ CALLV(usrUpdate, "(SI)V", s, t); }
FN(void, getUsrKey)(JNIEnv *env, jobject self, jshort s, jint i, jobject o)
{ CALLV(getUsrKey, "(SI" B ")V", s, i, o); }
FN(void, getUsrValue)(JNIEnv *env, jobject self, jshort s, jint i, jobject o)
{ CALLV(getUsrValue, "(SI" B ")V", s, i, o); }
FN(void, usrChange)(JNIEnv *env, jobject self, jshort s, jint i, jstring k, jstring v)
{ CALLV(usrChange, "(SI" S S ")V", s, i, k, v); }
FN(void, usrAdd)(JNIEnv *env, jobject self, jshort s, jint t, jstring k, jstring v)
{ CALLV(usrAdd, "(SI" S S ")V", s, t, k, v); }
FN(void, usrDelete)(JNIEnv *env, jobject self, jshort s, jint i)
{ CALLV(usrDelete, "(SI)V", s, i); }
FN(void, addToTopic)(JNIEnv *env, jobject self, jshort s, jint r, jstring w, jint u)
{ CALLV(addToTopic, "(SI" S "I)V", s, r, w, u); }
FN(jint, getMorf)(JNIEnv *env, jobject self, jshort s, jobject o)
{ CALL(Int, getMorf, "(S" B ")I", s, o); }
FN(jint, pictRead)(JNIEnv *env, jobject self, jshort s, jint n, jbyteArray b, jint size)
{ CALL(Int, pictRead, "(SI[BI)I", s, n, b, size); }
FN(jint, symbRead)(JNIEnv *env, jobject self, jshort s, jstring n, jbyteArray b, jint size)
{ CALL(Int, symbRead, "(S" S "[BI)I", s, n, b, size); }
