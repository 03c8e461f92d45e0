package testsupport

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneId
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

/** Shift sheets in the layout the stand-in backend reads (see README), one text line each. */
object ShiftSheetPdf {
    fun of(vararg lines: String): ByteArray = PDDocument().use { doc ->
        val page = PDPage()
        doc.addPage(page)
        PDPageContentStream(doc, page).use { cs ->
            cs.beginText()
            cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 11f)
            cs.setLeading(15f)
            cs.newLineAtOffset(50f, 740f)
            for (l in lines) { cs.showText(l); cs.newLine() }
            cs.endText()
        }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /** Today in the backend's zone. */
    fun today(): LocalDate = LocalDate.now(ZoneId.of("Europe/Rome"))

    /** Shift turno of day with the given run rows. */
    fun shift(turno: String, day: LocalDate, vararg runs: String): ByteArray =
        of("Turno $turno", "Data %02d/%02d/%d".format(day.dayOfMonth, day.monthValue, day.year), *runs)
}
