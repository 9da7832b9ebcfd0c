/*
 * The two ways an image item's picture can be given: url or upload.
 */
package com.dradador.report.core.model.dashboard.object;

/**
 * <p>ImageSource class.</p>
*
*/
public enum ImageSource {

    url,
    upload;
}
