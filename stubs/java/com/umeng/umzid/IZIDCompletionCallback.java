/*
 * Stand-in for the callback type of Umeng's device-id service (umeng-asms), which no registry
 * serves; Umeng names the type when it starts the service and passes none.
 */
package com.umeng.umzid;

public interface IZIDCompletionCallback {
}
