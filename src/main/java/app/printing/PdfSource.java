/*
 * Supplies the PDF document that printing or saving works on.
 */
package app.printing;

import android.graphics.pdf.PdfDocument;

/**
 * Gives the PDF document to print or save.
 */
public interface PdfSource {
    PdfDocument getDocument();
}
