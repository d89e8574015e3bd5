// Stand-in for MaterialStyledDialogs' Style enum (the library is not served here).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON
}
