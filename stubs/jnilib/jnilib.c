/*
 * Stand-in for the absent native library jnilib: a thin JNI forwarder. Every native method of ada.Info.InfoLib and
 * app.RootActivity.setSkus calls the static method of the same name and arguments of the Java class jnilib.JniLib
 * (stubs/java/jnilib/JniLib.java), which holds the stand-in's logic, and returns its result. A Java exception thrown
 * there stays pending and is rethrown when the native method returns.
 */
#include <jni.h>

/* FindClass from a native method uses the class loader of the class that declared it, so JniLib is found in the
 * same loader (e.g. Robolectric's sandbox) as InfoLib. Returns NULL with a Java exception pending on failure. */
static jmethodID find(JNIEnv *env, jclass *c, const char *name, const char *sig) {
    *c = (*env)->FindClass(env, "jnilib/JniLib");
    return *c ? (*env)->GetStaticMethodID(env, *c, name, sig) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_sub(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "sub", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_cor(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "cor", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_nameCustomLife(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "nameCustomLife", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_nameCustomMounth(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "nameCustomMounth", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_nameCustomYear(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "nameCustomYear", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_upd(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "upd", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_init(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "init", "(Landroid/content/Context;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_checkUpdateIn(JNIEnv *env, jclass cls, jstring a0, jstring a1, jobject a2, jboolean a3) {
    jclass c;
    jmethodID m = find(env, &c, "checkUpdateIn", "(Ljava/lang/String;Ljava/lang/String;Landroid/content/Context;Z)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_checkUpdateIn2(JNIEnv *env, jclass cls, jstring a0, jstring a1, jobject a2, jboolean a3) {
    jclass c;
    jmethodID m = find(env, &c, "checkUpdateIn2", "(Ljava/lang/String;Ljava/lang/String;Landroid/content/Context;Z)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3) : NULL;
}

JNIEXPORT jstring JNICALL Java_ada_Info_InfoLib_decodeUpdate15(JNIEnv *env, jclass cls, jobject a0, jstring a1) {
    jclass c;
    jmethodID m = find(env, &c, "decodeUpdate15", "(Lapp/weather/CityWeather;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, a0, a1) : NULL;
}

JNIEXPORT jboolean JNICALL Java_ada_Info_InfoLib_isVersion(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "isVersion", "(Landroid/content/Context;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m, a0) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_ada_Info_InfoLib_isVersion2(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "isVersion2", "(Landroid/content/Context;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m, a0) : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_create(JNIEnv *env, jclass cls, jint a0, jint a1, jstring a2, jboolean a3, jboolean a4) {
    jclass c;
    jmethodID m = find(env, &c, "create", "(IILjava/lang/String;ZZ)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_sun(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {
    jclass c;
    jmethodID m = find(env, &c, "sun", "(IIIIIII)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_render(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "render", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_renderdata(JNIEnv *env, jclass cls, jfloat a0, jfloat a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5, jfloat a6, jfloat a7) {
    jclass c;
    jmethodID m = find(env, &c, "renderdata", "(FFFFFFFF)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSkybox(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSkybox", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSun(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSun", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setClouds(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setClouds", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setCloudsNight(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setCloudsNight", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setQuality(JNIEnv *env, jclass cls, jint a0) {
    jclass c;
    jmethodID m = find(env, &c, "setQuality", "(I)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setAtmosphere(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setAtmosphere", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSpecular(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSpecular", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setBump(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setBump", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setCloudswp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setCloudswp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setCloudsNightwp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setCloudsNightwp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setAtmospherewp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setAtmospherewp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSkyboxwp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSkyboxwp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSunwp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSunwp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setBumpwp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setBumpwp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setSpecularwp(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSpecularwp", "(Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_setQualitywp(JNIEnv *env, jclass cls, jint a0) {
    jclass c;
    jmethodID m = find(env, &c, "setQualitywp", "(I)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_start(JNIEnv *env, jclass cls, jobject a0, jboolean a1) {
    jclass c;
    jmethodID m = find(env, &c, "start", "(Landroid/content/Context;Z)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_destroy(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "destroy", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_createAssetManager(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "createAssetManager", "(Landroid/content/res/AssetManager;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_createwp(JNIEnv *env, jclass cls, jint a0, jint a1, jstring a2, jboolean a3, jboolean a4) {
    jclass c;
    jmethodID m = find(env, &c, "createwp", "(IILjava/lang/String;ZZ)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_renderwp(JNIEnv *env, jclass cls) {
    jclass c;
    jmethodID m = find(env, &c, "renderwp", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_renderdatawp(JNIEnv *env, jclass cls, jfloat a0, jfloat a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5, jfloat a6, jfloat a7, jboolean a8) {
    jclass c;
    jmethodID m = find(env, &c, "renderdatawp", "(FFFFFFFFZ)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_startService(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "startService", "(Landroid/content/Context;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_initOnBillingInitialized(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "initOnBillingInitialized", "(Landroid/content/Context;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_initOnBillingInitializedWidget(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "initOnBillingInitializedWidget", "(Landroid/content/Context;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_ada_Info_InfoLib_startWidget(JNIEnv *env, jclass cls, jobject a0) {
    jclass c;
    jmethodID m = find(env, &c, "startWidget", "(Landroid/content/Context;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT jobject JNICALL Java_app_RootActivity_setSkus(JNIEnv *env, jclass cls, jboolean a0) {
    jclass c;
    jmethodID m = find(env, &c, "setSkus", "(Z)Ljava/util/List;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, a0) : NULL;
}
