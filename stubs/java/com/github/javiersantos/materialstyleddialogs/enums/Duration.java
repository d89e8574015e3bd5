// Stand-in for MaterialStyledDialogs' Duration enum (the library is not served here).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Duration {
    FAST
}
