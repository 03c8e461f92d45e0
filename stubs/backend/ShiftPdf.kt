/*
 * Stand-in for the backend's shift-sheet (cedola) reader, part of the stand-in backend
 * (stubs/backend/BackendServer.kt). Reads the text of an uploaded PDF with PDFBox, in the plainest
 * layout: one item per text line,
 *
 *   Turno <code>                   the shift's code (required)
 *   Data <dd/mm/yyyy|yyyy-mm-dd>   the day of the shift (required)
 *   Matricola <digits>             the driver's number (optional)
 *   PdS <text>                     the shift's schedule period (optional)
 *   <n> <sigla> <HH:MM> <HH:MM> <from> - <to>
 *                                  one run: number, line (or TRASF for a transfer), departure,
 *                                  arrival, first and last stop
 *
 * Other lines are ignored.
 */
package backend

import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper

/** One run row of the sheet. */
data class SheetRun(val n: Int, val sigla: String, val dep: String, val arr: String, val from: String, val to: String)

/** What the sheet says; [error] is the code the app shows ("not_pdf", "parse_failed", "no_runs"). */
data class Sheet(
    val turno: String = "",
    val date: String = "",
    val matricola: String = "",
    val pds: String = "",
    val runs: List<SheetRun> = emptyList(),
    val error: String? = null,
)

object ShiftPdf {
    private val TURNO = Regex("""^Turno\s+(\S+)""", RegexOption.IGNORE_CASE)
    private val DATA = Regex("""^Data\s+(\d{1,2})/(\d{1,2})/(\d{4})|^Data\s+(\d{4})-(\d{2})-(\d{2})""", RegexOption.IGNORE_CASE)
    private val MATRICOLA = Regex("""^Matricola\s+(\d+)""", RegexOption.IGNORE_CASE)
    private val PDS = Regex("""^PdS\s+(.+)$""", RegexOption.IGNORE_CASE)
    private val RUN = Regex("""^(\d{1,3})\s+(\S+)\s+(\d{1,2}:\d{2})\s+(\d{1,2}:\d{2})\s+(.+?)\s+-\s+(.+)$""")

    fun read(bytes: ByteArray): Sheet {
        if (bytes.size < 5 || String(bytes, 0, 5, Charsets.ISO_8859_1) != "%PDF-") return Sheet(error = "not_pdf")
        val text = try {
            Loader.loadPDF(bytes).use { PDFTextStripper().getText(it) }
        } catch (e: Exception) {
            return Sheet(error = "parse_failed")
        }
        return parse(text)
    }

    /** The sheet from its extracted text. */
    fun parse(text: String): Sheet {
        var turno = ""
        var date = ""
        var matricola = ""
        var pds = ""
        val runs = ArrayList<SheetRun>()
        for (raw in text.lines()) {
            val line = raw.trim().replace(Regex("""\s+"""), " ")
            if (line.isEmpty()) continue
            val m = RUN.find(line)
            if (m != null) {
                val g = m.groupValues
                runs += SheetRun(g[1].toInt(), g[2], hhmm(g[3]), hhmm(g[4]), g[5].trim(), g[6].trim())
                continue
            }
            TURNO.find(line)?.let { if (turno.isEmpty()) turno = it.groupValues[1] }
            DATA.find(line)?.let { d ->
                val g = d.groupValues
                date = if (g[1].isNotEmpty()) "%s-%02d-%02d".format(g[3], g[2].toInt(), g[1].toInt())
                else "${g[4]}-${g[5]}-${g[6]}"
            }
            MATRICOLA.find(line)?.let { matricola = it.groupValues[1] }
            PDS.find(line)?.let { pds = it.groupValues[1].trim() }
        }
        val error = when {
            turno.isEmpty() || date.isEmpty() -> "parse_failed"
            runs.isEmpty() -> "no_runs"
            else -> null
        }
        return Sheet(turno, date, matricola, pds, runs, error)
    }

    private fun hhmm(s: String): String = s.padStart(5, '0')
}
