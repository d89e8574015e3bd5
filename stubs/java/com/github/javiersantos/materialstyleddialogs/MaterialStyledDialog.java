// Stand-in for MaterialStyledDialogs (not served here): the builder shows an androidx AlertDialog
// with the title, description, icon and the two button texts, and hands each button to its
// callback with the matching DialogAction. Styles, header colours and animations are not drawn.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * Builds a plain AlertDialog from the builder's title, description, icon and button texts, and
 * wraps it so that show only shows it.
 */
public class MaterialStyledDialog {
    private final AlertDialog dialog;

    private MaterialStyledDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private CharSequence positiveText, negativeText;
        private MaterialDialog.SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            builder.setMessage(description);
            return this;
        }

        public Builder setIcon(int icon) {
            builder.setIcon(icon);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setHeaderColor(int color) {
            return this;
        }

        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            return this;
        }

        public Builder withDialogAnimation(boolean animate, Duration duration) {
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialStyledDialog build() {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                // The callback gets null as its dialog, where the library passes its
                // MaterialDialog, so a callback that calls methods on that argument throws
                // NullPointerException here.
                if (onPositive != null) onPositive.onClick(null, DialogAction.POSITIVE);
            });
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (onNegative != null) onNegative.onClick(null, DialogAction.NEGATIVE);
            });
            return new MaterialStyledDialog(builder.create());
        }
    }
}
