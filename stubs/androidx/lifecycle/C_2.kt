// Stand-in for the lifecycle library's plain object that a new adapter starts with.
package androidx.lifecycle

class C_2
