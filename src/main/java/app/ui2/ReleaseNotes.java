/*
 * Holds the app's release history as one static list that is built once, when the class is first
 * initialized, and is then only read. Each entry is a ReleaseInfo made from an integer id, a list
 * of Italian note lines, and a version string such as "3.6.70". Entries with several lines are
 * wrapped with MathUtil.listOf, and entries with one line use MathUtil.singletonList. The class is
 * abstract and declares nothing but this field, so it is never instantiated and works only as a
 * place to hold the data.
 */
package app.ui2;

import app.math.MathUtil;
import java.util.List;

/** Novità per versione. La più recente va in cima (id più alto). */
public abstract class ReleaseNotes {
    /**
     * The field is declared as a raw List, so readers get plain Objects and must cast each one to
     * ReleaseInfo. Ids fall strictly from 114 down to 6 but skip values such as 105, 104, 44 and
     * 42, so an id is not a list index: index 8 holds id 106 and index 9 holds id 103. A new
     * release goes at the head with an id above 114. Only the reference is final; whether the list
     * itself can be changed depends on MathUtil.listOf.
     */
    public static final List releases = MathUtil.listOf(
        // --- 3.6.70 ----------------------------------------------------
        new ReleaseInfo(114, MathUtil.listOf(
            "ANTEPRIMA DELLA CORSA: scheda nuova con la colonna blu di partenza, cartello e stallo.",
            "A DESTRA: il paese dove vai e quattro righe con arrivo, durata, fermate e chilometri.",
            "SOTTO «AVVIA»: «Fermate e orari» è una scritta da toccare."), "3.6.70"),
        // --- 3.6.69 ----------------------------------------------------
        new ReleaseInfo(113, MathUtil.listOf(
            "SCHEDA IN ALTO: parole mai spezzate e l’orario della fermata sempre intero.",
            "TRASFERIMENTO: sotto c’è solo il paese dove vai.",
            "FERMATE: sotto c’è solo la via, senza il paese.",
            "SCHEDA PIÙ PULITA: un po’ meno alta e senza la riga prima dei metri."), "3.6.69"),
        // --- 3.6.68 ----------------------------------------------------
        new ReleaseInfo(112, MathUtil.listOf(
            "ROTONDE: sempre la stessa croce luminosa e secca, dalla 5ª uscita il numero.",
            "SCHEDA IN ALTO: più grande del 25 per cento.",
            "NASTRO: conta 15 minuti prima della prima corsa e 10 dopo l’ultima.",
            "SEGNALE GPS: le tacche si accendono anche da fermo.",
            "CONTO ALLA ROVESCIA: torna il «Tunnel», con le cornici che ti vengono incontro."), "3.6.68"),
        // --- 3.6.67 ----------------------------------------------------
        new ReleaseInfo(111, MathUtil.listOf(
            "LA TUA GIORNATA: solo i quattro riquadri, senza le righe delle pause.",
            "STRUMENTI: un tasto in alto accanto alla campanella apre i quattro strumenti.",
            "SEGNALE GPS: in alto le tacche, verdi quando il segnale è ottimo.",
            "HOME: corsa e giornata intere sullo schermo, senza sfumatura in fondo."), "3.6.67"),
        // --- 3.6.66 ----------------------------------------------------
        new ReleaseInfo(110, MathUtil.listOf(
            "LA TUA GIORNATA: sotto la prima corsa km, guida, nastro e pause del turno.",
            "PAUSE: da che ora a che ora e dove, calcolate dal foglio di servizio.",
            "STRUMENTI: Cerca, Speciali, Codici e Deposito con icone nuove."), "3.6.66"),
        // --- 3.6.65 ----------------------------------------------------
        new ReleaseInfo(109, MathUtil.listOf(
            "SCHEDA IN ALTO: nuova «Segnaletica», la manovra nel riquadro e i metri a destra.",
            "PARTENZA: il conto alla rovescia «Strumento» e il VAI che si accende di luce.",
            "LA FERMATA È QUI: il punto si sposta subito dove premi, senza aspettare.",
            "MAPPA SENZA RETE: ora si scarica davvero e arriva al 100%.",
            "VOCE: resta in silenzio mentre sei al telefono.",
            "PRECISIONE GPS: il telefono segue i satelliti senza pause durante la guida.",
            "SOTTO IL COFANO: librerie e mappa aggiornate, tolto il codice vecchio."), "3.6.65"),
        // --- 3.6.64 ----------------------------------------------------
        new ReleaseInfo(108, MathUtil.singletonList("BARRA IN BASSO a tre celle: velocità, arrivo e orario allineati e centrati."), "3.6.64"),
        // --- 3.6.63 ----------------------------------------------------
        new ReleaseInfo(107, MathUtil.listOf(
            "BARRA IN BASSO nuova: numeri e scritte allineati, senza cartello del limite.",
            "BORDI COLORATI: a destra dicono l'orario, a sinistra si accendono sopra il limite."), "3.6.63"),
        // --- 3.6.62 ----------------------------------------------------
        new ReleaseInfo(106, MathUtil.listOf(
            "SCHEDA DI GUIDA nuova: titolo, via e metri allineati, senza nome della linea.",
            "DISEGNI NUOVI: frecce, rotonde e fermate puliti, più facili da leggere."), "3.6.62"),
        // --- 3.6.61 ----------------------------------------------------
        new ReleaseInfo(103, MathUtil.listOf(
            "CORSE GUIDATE in Home: tutte le corse finite al 100%, per turno e giorno.",
            "TOCCA una corsa: il turno di quel giorno con le tracce sulla mappa."), "3.6.61"),
        // --- 3.6.60 ----------------------------------------------------
        new ReleaseInfo(102, MathUtil.listOf(
            "SPLASH più pulito: un solo puntino turchese, senza alone.",
            "SCHEDA di guida da bordo a bordo, con ora e batteria leggibili."), "3.6.60"),
        // --- 3.6.59 ----------------------------------------------------
        new ReleaseInfo(101, MathUtil.listOf(
            "SPLASH nuovo e sobrio: le lettere in fila e il puntino turchese.",
            "WIDGET di nuovo quello bianco di prima."), "3.6.59"),
        // --- 3.6.58 ----------------------------------------------------
        new ReleaseInfo(100, MathUtil.listOf(
            "SPLASH nuovo «Ghiaccio», con il passaggio alla Home senza scatti.",
            "CONTO alla partenza nuovo «Tunnel», solo i numeri e «Non partire prima».",
            "WIDGET con l'ora di partenza nel ghiaccio e una luce che lo attraversa.",
            "ICONA nuova turchese con la «p» blu."), "3.6.58"),
        // --- 3.6.57 ----------------------------------------------------
        new ReleaseInfo(99, MathUtil.listOf(
            "GUIDA che si chiude da sola dopo l'arrivo, quando te ne vai.",
            "RITARDO sempre scritto, anche oltre i 25 minuti alla partenza."), "3.6.57"),
        // --- 3.6.56 ----------------------------------------------------
        new ReleaseInfo(98, MathUtil.listOf(
            "VOCE che parla anche durante una telefonata, come un navigatore.",
            "FRECCIA fuori linea più ferma: non salta sulla carreggiata accanto.",
            "CORSA dopo che parte da sola anche con l'app in secondo piano."), "3.6.56"),
        // --- 3.6.55 ----------------------------------------------------
        new ReleaseInfo(97, MathUtil.listOf(
            "ANTICIPO e ritardo sempre nella barra, anche quando sei in orario.",
            "AVVISO «sei avanti» leggibile: non è più un badge nero."), "3.6.55"),
        // --- 3.6.54 ----------------------------------------------------
        new ReleaseInfo(96, MathUtil.singletonList("COMANDI di guida colorati: bandiera turchese, termina rosso, voce bianca."), "3.6.54"),
        // --- 3.6.53 ----------------------------------------------------
        new ReleaseInfo(95, MathUtil.listOf(
            "PAGINE più morbide: Cerca scorre intera, la tastiera arriva dopo.",
            "STALLO accanto al cartello nell'anteprima, sulla stessa riga."), "3.6.53"),
        // --- 3.6.52 ----------------------------------------------------
        new ReleaseInfo(94, MathUtil.listOf(
            "PAGINE che entrano veloci da destra, senza dissolvenze.",
            "SCHEDE e titoli uguali dappertutto, stallo centrato nel riquadro.",
            "FRECCIA più ferma sulla linea giusta dove la strada passa due volte.",
            "AVVISO urgente scritto sotto la scheda quando sei al telefono.",
            "CHIUDI LA GUIDA anche dalla notifica, a fine corsa.",
            "CAPOLINEA RAGGIUNTO detto quando arrivi davvero."), "3.6.52"),
        // --- 3.6.51 ----------------------------------------------------
        new ReleaseInfo(93, MathUtil.listOf(
            "CERCA nelle scorciatoie: trovi le corse dirette per un paese.",
            "WIDGET nuovo: scheda bianca con orario, linea, cartello e stallo.",
            "BENVENUTO sistemato: ogni pagina resta nei suoi bordi."), "3.6.51"),
        // --- 3.6.50 ----------------------------------------------------
        new ReleaseInfo(92, MathUtil.listOf(
            "HOME più pulita: in alto il nome, campanella, matricola e PIN.",
            "COLORI e scritte uguali in tutte le schermate.",
            "PERCORSO: in preparazione solo i paesi attraversati, poi subito l'anteprima.",
            "ANTEPRIMA con la fascia blu, fermate e orari a pagina intera.",
            "AVVIO più calmo: passaggi morbidi tra le schermate iniziali.",
            "AVVISO della linea tolto da sotto la scheda di guida."), "3.6.50"),
        // --- 3.6.49 ----------------------------------------------------
        new ReleaseInfo(91, MathUtil.listOf(
            "NOME nuovo: l'app ora si chiama Polarnik, con logo e icona nuovi.",
            "HOME nuova: fascia blu con matricola e PIN, prossima corsa in evidenza.",
            "STALLO in una targa a sé, grigia quando la corsa è passata.",
            "TASTI Turno, Speciali, Codici e Deposito subito sotto la corsa.",
            "AVVIO rifatto: schermate nuove, passaggi morbidi tra una e l'altra.",
            "ANTICIPO: niente falso allarme mentre vai al capolinea."), "3.6.49"),
        // --- 3.6.48 ----------------------------------------------------
        new ReleaseInfo(90, MathUtil.listOf(
            "GUIDA più pulita: scheda blu in alto e una sola barra blu in basso.",
            "RITARDO e anticipo dentro la barra: niente copre più la freccia del bus.",
            "TASTI raccolti nei tre puntini, che si richiudono da soli.",
            "AVVISI uno alla volta sotto la scheda, la voce spenta si vede sul tasto.",
            "MAPPA più regolare: 60 immagini al secondo mentre guidi.",
            "FRECCIA ambra di svolta tolta dalla cartina."), "3.6.48"),
        // --- 3.6.47 ----------------------------------------------------
        new ReleaseInfo(89, MathUtil.listOf(
            "PREPARO IL PERCORSO nuovo: lo schema della linea si piega nella strada vera.",
            "FRECCIA DI SVOLTA sulla cartina: color ambra, posata sulla strada all'incrocio.",
            "ROTONDE e svolte vicine: la freccia segue la linea fino alla tua uscita.",
            "CARTELLO del limite più grande: non copre mai il ritardo o l'anticipo.",
            "SALTI della tua freccia: ora lo spostamento avviene sotto una breve dissolvenza.",
            "SCHERMO a 90 immagini al secondo, sempre, dove il telefono lo permette.",
            "REGISTRAZIONI più ricche: servono a misurare meglio il segnale debole."), "3.6.47"),
        // --- 3.6.46 ----------------------------------------------------
        new ReleaseInfo(88, MathUtil.listOf(
            "PREPARO IL PERCORSO: si decolla dal capolinea e si sale a vedere tutta la linea.",
            "ATTESA più corta: la ripresa dura circa dieci secondi, non più quasi trenta.",
            "FRECCIA senza scatti: non salta più di lato quando lascia o riprende la linea.",
            "GALLERIE della mappa: la freccia prosegue fino all'uscita anche in quelle lunghe.",
            "DOPO LA GALLERIA: la freccia non resta più indietro per minuti col GPS debole.",
            "FALSI «contromano» e «fuori percorso»: più rari, misurato sulle tue guide.",
            "FLUIDITÀ: a telefono fresco la mappa scorre al massimo anche in rettilineo.",
            "PULIZIA del codice vecchio: app più leggera, sullo schermo non cambia nulla."), "3.6.46"),
        // --- 3.6.45 ----------------------------------------------------
        new ReleaseInfo(87, MathUtil.listOf(
            "PREPARO IL PERCORSO: una sola mappa fino all'anteprima, senza stacchi.",
            "LINEE VERDI sparite: era il traffico, ora nascosto anche nella ripresa.",
            "AVVISI sulla linea: arrivano dopo l'atterraggio, in dissolvenza.",
            "AVVIA e TERMINA: anteprima e guida si danno il cambio senza scatti.",
            "ANTEPRIMA: pallini delle fermate più fini, la linea si vede tutta.",
            "FINESTRE e messaggi: entrano ed escono morbidi, mai di colpo.",
            "ELENCHI: le righe sfumano ai bordi invece di essere tagliate."), "3.6.45"),
        // --- 3.6.44 ----------------------------------------------------
        new ReleaseInfo(86, MathUtil.listOf(
            "LINEA GRIGIA: resta sotto la freccia anche sulle linee lunghe, non più davanti.",
            "GALLERIE: all'uscita il pallino resta sulla linea finché il GPS torna buono.",
            "PALLINO tondo al posto della freccia finché l'app non sa come sei girato.",
            "BAROMETRO: se il telefono lo ha, aiuta a capire quando entri in galleria."), "3.6.44"),
        // --- 3.6.43 ----------------------------------------------------
        new ReleaseInfo(85, MathUtil.listOf(
            "MAPPA DRITTA: sul rettilineo la linea resta verticale, non più inclinata.",
            "RIPARTENZA a metà corsa: riprende dalla linea, niente «Vai al capolinea».",
            "GIRO DI 180 GRADI da fermo: la mappa non si rovescia più con il GPS debole.",
            "IVECO della Portese: la linea segue la strada più corta che fai tu.",
            "PREPARO IL PERCORSO: finisce con un volo morbido fino alla schermata dopo.",
            "TOCCARE lo schermo non salta più la ripresa del percorso."), "3.6.43"),
        // --- 3.6.42 ----------------------------------------------------
        new ReleaseInfo(84, MathUtil.listOf(
            "LINEA GRIGIA solo dietro la freccia: davanti alla punta resta sempre colorata.",
            "ZOOM MORBIDO: alla partenza la mappa si allarga piano, senza scatti.",
            "FERMO PRIMA DI UNA CURVA: freccia e mappa non girano più da sole.",
            "NOME DELLA FERMATA su una riga: si rimpicciolisce, il numero non va a capo.",
            "LIMITE 80 fuori città tolto dove non è certo: niente cartello sbagliato."), "3.6.42"),
        // --- 3.6.41 ----------------------------------------------------
        new ReleaseInfo(83, MathUtil.listOf(
            "PREPARO IL PERCORSO: la mappa vera, con la linea che si disegna piano.",
            "TOCCA LO SCHERMO se hai fretta: la linea si apre subito."), "3.6.41"),
        // --- 3.6.40 ----------------------------------------------------
        new ReleaseInfo(82, MathUtil.singletonList("AVVIO: simbolo, arriva e pilot entrano uno dopo l'altro, salendo piano."), "3.6.40"),
        // --- 3.6.39 ----------------------------------------------------
        new ReleaseInfo(81, MathUtil.listOf(
            "AVVIO NUOVO: solo l'immagine della strada, che entra ed esce in dissolvenza.",
            "FRECCIA FERMA: non gira più da sola quando ingrandisci la mappa.",
            "BANDIERINA: da fermo un tocco sposta la fermata dove sei tu.",
            "CORSE GIÀ FATTE: riconosciute da sole quando importi la cedola.",
            "HOME PIÙ LEGGERA: tolti microfono, Cabina, Casa e numeri, Autostazione e notte."), "3.6.39"),
        // --- 3.6.38 ----------------------------------------------------
        new ReleaseInfo(80, MathUtil.listOf(
            "MOTORE GPS NUOVO: posizione più precisa lungo la linea e in galleria.",
            "SCHERMATA DI GUIDA NUOVA: di giorno scheda fermata, mappa e barra ridisegnate.",
            "MAPPA PIÙ FLUIDA: gira senza scatti in rotonda e agli incroci.",
            "REGISTRAZIONE GUIDA: solo se accesa da noi, GPS e sensori 45 giorni, no matricola."), "3.6.38"),
        // --- 3.6.37 ----------------------------------------------------
        new ReleaseInfo(79, MathUtil.singletonList("HOME PIÙ SEMPLICE: tolti Controllo mezzo e Statistiche del mese."), "3.6.37"),
        // --- 3.6.36 ----------------------------------------------------
        new ReleaseInfo(78, MathUtil.singletonList("MAPPA DEL TURNO: si scarica anche con i dati del telefono, senza Wi\u2011Fi."), "3.6.36"),
        // --- 3.6.35 ----------------------------------------------------
        new ReleaseInfo(77, MathUtil.listOf(
            "CHIUDI LA GUIDA? Dopo l'arrivo, se resti fermo 10 minuti, te lo chiedo.",
            "POSIZIONE SPENTA DOPO L'ARRIVO: te lo chiedo dopo mezzo minuto.",
            "SOLO SE DICI SÌ: la guida non si chiude mai da sola.",
            "CORSA SUBITO DOPO SULLA CEDOLA: la domanda non compare."), "3.6.35"),
        // --- 3.6.34 ----------------------------------------------------
        new ReleaseInfo(76, MathUtil.listOf(
            "MATRICOLA E PIN: tocca la card in Home per correggerli.",
            "TRASFERIMENTI: arrivato anche se ti fermi entro 150 m dalla fine.",
            "ZONA SCUOLA: la voce la dice solo agli orari di entrata e uscita.",
            "GPS SPENTO: la voce lo dice solo se resta spento più di 5 secondi.",
            "VOLUME BASSO: se è sempre lo stesso (non zero) non te lo ripete più.",
            "NOTIFICA DEL TURNO: di notte e per i cambi arriva senza suono.",
            "SVEGLIA «ESCI TRA»: suona all'ora giusta, anche dopo un riavvio.",
            "DEVIAZIONE DI PRALBOINO: il venerdì in rosso la via chiusa, in arancione il giro."), "3.6.34"),
        // --- 3.6.33 ----------------------------------------------------
        new ReleaseInfo(75, MathUtil.listOf(
            "METEO PIÙ CHIARO: una riga calma se è bello, un avviso grande se serve.",
            "ORE DELLE CORSE: nebbia, pioggia o ghiaccio, con l'ora delle corse toccate.",
            "PARTENZA AL CAPOLINEA: «Puoi partire» all'ora giusta anche a bus fermo.",
            "CROCETTA SUL TIMER: chiudi il conto alla rovescia senza muovere il bus.",
            "VOCE IN PAUSA: durante una telefonata lo vedi scritto sullo schermo."), "3.6.33"),
        // --- 3.6.32 ----------------------------------------------------
        new ReleaseInfo(74, MathUtil.listOf(
            "GRAFICA DI PRIMA: Home e pagine tornano come nella versione precedente.",
            "ROTONDA COME UNA MAPPA: strade bianche, aiuola e il tuo percorso turchese."), "3.6.32"),
        // --- 3.6.31 ----------------------------------------------------
        new ReleaseInfo(73, MathUtil.singletonList("ROTONDA COME UNA MAPPA: strade bianche, aiuola e il tuo percorso turchese."), "3.6.31"),
        // --- 3.6.30 ----------------------------------------------------
        new ReleaseInfo(72, MathUtil.listOf(
            "BANDIERINA SENZA TIMER: il foglio resta aperto finché non scegli o lo chiudi.",
            "SEGNALAZIONE ONESTA: «inviata» compare solo quando tocchi un tasto.",
            "VOCE PIÙ CALMA: niente più avvisi a voce per curve, dossi e rialzi.",
            "CORSIE TOLTE: la scheda delle corsie non compare più.",
            "ROTONDA PIÙ CHIARA: solo le uscite da contare e la tua, verso la strada vera.",
            "CONTROLLO MEZZO NUOVO: difetti con foto e carrozzeria, mai obbligatorio.",
            "SPLASH NUOVO: fondo turchese e un velo di luce, senza mappa."), "3.6.30"),
        // --- 3.6.29 ----------------------------------------------------
        new ReleaseInfo(71, MathUtil.listOf(
            "ROTONDE DISEGNATE: la scheda mostra l'anello, la tua uscita e il numero grande.",
            "USCITE CONTATE SULLA MAPPA: ogni uscita è un'uscita, parcheggi compresi.",
            "CURVE E ROTONDE FLUIDE: la freccia gira morbida e non scatta più.",
            "AVVISI SULLA STRADA: passaggi a livello, sottopassi, strettoie, zone scuola.",
            "LIMITE IN VISTA: il cartello del limite corrente accanto alla velocità.",
            "CAPOLINEA: conto alla rovescia, e «Puoi partire» a voce.",
            "METEO DEL TURNO: nella Home, con l'avviso se cambia il tempo.",
            "TURNO CAMBIATO: ti arriva la notifica, la fermata sta sulla schermata di blocco.",
            "BANDIERINA: strada chiusa, lavori, allagamento o incidente con un tocco.",
            "COSE NUOVE: chiamata rapida, statistiche del mese, «Portami a» a voce."), "3.6.29"),
        // --- 3.6.28 ----------------------------------------------------
        new ReleaseInfo(70, MathUtil.listOf(
            "GALLERIE: senza GPS il pallino va avanti alla tua velocità, non rallenta più.",
            "DEPOSITO: direzione ricordata opposta alla bussola? La mappa non resta girata.",
            "AGGIORNA SUBITO: appena esce una versione nuova, in Home compare «Aggiorna».",
            "TURNO DI DOMANI: importato la sera, resta sul telefono e nel widget.",
            "FINE TRASFERIMENTO: fermo 5 minuti all'arrivo, si chiude da solo.",
            "NOTIFICA PULITA: finita la guida, in tendina non resta la vecchia fermata.",
            "MYCICERO GIÙ: con gli orari salvati vedi «Orari aggiornati alle …».",
            "CORSE SPECIALI: il codice cartello si legge sempre intero.",
            "INDIETRO DA UNA CORSA SPECIALE: torni all'elenco, non alla Home.",
            "DURATA GIUSTA: nell'anteprima i minuti sono quelli della corsa intera.",
            "AVVISO CONFERMATO: si apre da solo una volta al giorno, non a ogni corsa.",
            "PIÙ FERMATE IN VISTA: la Cabina si apre con un tocco, il titolo è intero."), "3.6.28"),
        // --- 3.6.27 ----------------------------------------------------
        new ReleaseInfo(69, MathUtil.listOf(
            "CURVE PULITE: dopo una curva la mappa non resta storta se il GPS sbanda.",
            "DA FERMO IL PALLINO STA FERMO: al capolinea non cammina più col GPS.",
            "RIPARTI E PARTE CON TE: il pallino si muove appena muovi il bus.",
            "PARTENZA IN DEPOSITO: la mappa non si gira per un punto GPS sbagliato.",
            "SALTI DEL GPS: il pallino resta sulla linea e non salta avanti, come a Gavardo.",
            "ZOOM PIÙ PRONTO: si allarga e si stringe insieme alla velocità."), "3.6.27"),
        // --- 3.6.26 ----------------------------------------------------
        new ReleaseInfo(68, MathUtil.listOf(
            "FRECCIA COME YANDEX: punta sempre in su e gira solo la mappa, senza scatti.",
            "DA FERMO LA MAPPA NON GIRA: alle fermate e ai semafori resta ferma.",
            "CURVE E ROTONDE CALME: la mappa gira morbida e non esagera più.",
            "RIPARTENZE PULITE: niente più giri strani della mappa quando riparti.",
            "FRECCIA FERMA SULLO SCHERMO: resta sempre nello stesso punto, si muove la mappa.",
            "ZOOM CALMO: cambia a piccoli passi e mai mentre stai girando.",
            "PORTAMI A…: la mappa segue la strada per bus disegnata, non il GPS nudo.",
            "CAPOLINEA SENZA SALTI: la freccia non salta più sopra la linea.",
            "FRECCIA PRONTA SUBITO: il telefono ricorda il giroscopio da una guida all'altra.",
            "NIENTE PIÙ CHIUSURE: l'app non si chiude mentre prepara il turno in sottofondo."), "3.6.26"),
        // --- 3.6.25 ----------------------------------------------------
        new ReleaseInfo(67, MathUtil.listOf(
            "LIMITE A VOCE: «Stai andando a 62, limite 50», una volta per strada.",
            "AUTOVELOX E PERICOLI A VOCE: sottopassi bassi, passaggi a livello, strettoie.",
            "ZONE SCUOLA A VOCE solo in orario di scuola, al massimo 3 volte per corsa.",
            "CAPOLINEA VICINO: la voce dice «Capolinea tra un chilometro».",
            "IN ORARIO O NO: dove ci sono gli orari di ogni fermata, la voce te lo dice.",
            "DEVIAZIONI A VOCE: «Tra 500 metri inizia la deviazione», poi «Fine deviazione».",
            "FERMATA SOPPRESSA: la voce dice «Fermata soppressa: … Non fermarti».",
            "DEVIAZIONI SULLA MAPPA: il tratto deviato è tratteggiato in arancione.",
            "URBANE 10, 13 E 27: arrivano le deviazioni di Brescia Mobilità, per direzione.",
            "IL TURNO A VOCE: al capolinea la prossima corsa, il cartello e la pausa.",
            "ULTIMA CORSA: all'AVVIA la voce dice «Ultima corsa del turno».",
            "STALLO GRANDE: dopo il cartello compare lo stallo di partenza, e la voce lo dice.",
            "BATTERIA: la voce ti avvisa al 15 e al 5 per cento, se non è in carica.",
            "GPS A VOCE: «Segnale GPS perso» e «GPS ritrovato», non a ogni galleria.",
            "VOCE SPENTA SI VEDE: sotto la scheda resta «Voce spenta», lo tocchi e torna.",
            "NUOVO SPLASH: dietro al logo si accendono le vie di Brescia.",
            "WIDGET NUOVO: la prossima corsa con i due paesi, il cartello e lo stallo.",
            "FRECCIA PIÙ FLUIDA: segue il bus tra un GPS e l'altro, anche alle rotonde.",
            "STRADA PER BUS AL CAPOLINEA: se avvii lontano, la mappa ti mostra la strada.",
            "PORTAMI A…: in Home «Portami in Autostazione» e «Portami al deposito».",
            "TRASFERIMENTI GUIDATI: si aprono come le corse, senza fermate né cartello.",
            "NOMI INTERI A VOCE: «San», «fronte», «località» al posto delle abbreviazioni.",
            "LINEA VERA: le corse speciali mostrano RL201 invece di S201Y."), "3.6.25"),
        // --- 3.6.24 ----------------------------------------------------
        new ReleaseInfo(66, MathUtil.listOf(
            "LA GIORNATA DI TURNO. Importata la cedola, le corse sono la tua giornata: con la ✕ togli quelle che non fai, e sotto gli orari vedi lo stallo di partenza (per esempio «Stallo A6»), che la voce ti ripete al capolinea insieme al cartello. A fine corsa compare «Apro la prossima corsa?» e, se sei fermo e manca poco, dopo 10 secondi la prossima parte da sola.",
            "MODALITÀ DEPOSITO. Se premi AVVIA lontano dal capolinea, l'app dice «VAI AL CAPOLINEA» e tiene zitti gli annunci finché non ci arrivi, poi passa da sola alla linea. Niente più capolinea annunciato quando ci sei già, e niente più «sei in anticipo» sbagliato mentre aspetti in corsia.",
            "ORARI VERI FERMATA PER FERMATA, dove ci sono: ritardo e anticipo sono calcolati su quelli.",
            "PHOTORED E AUTOVELOX: una voce e un'icona circa 250 metri prima. Se non li vuoi, li spegni nelle Fermate, in fondo, con «Avvisi telecamere».",
            "DEVIAZIONI SULLA MAPPA: le fermate soppresse e quelle sostitutive sono disegnate sul percorso.",
            "CORSE SPECIALI in Home: le corse scolastiche e speciali che MyCicero non ha, pronte da aprire.",
            "SENZA RETE: dopo l'import della cedola, linee, voci e mappe finiscono di scaricarsi anche a telefono bloccato (lo vedi dalla notifica «Preparo il turno senza rete»).",
            "NOTIFICA CON LA PROSSIMA FERMATA, la distanza e il ritardo, e il tasto Termina. Durante la guida la mappa resta sopra la schermata di blocco, senza PIN.",
            "PIÙ SICURA AL VOLANTE: il gesto «indietro» chiede conferma prima di chiudere la guida; se Android chiude l'app, la riapri e trovi subito RIPRENDI senza animazione; se il volume è basso te lo dice; con «Voce dal telefono» gli annunci di Isabella escono dal telefono anche se sei collegato alla radio.",
            "FRECCIA PIÙ FERMA nelle manovre lente (deposito, autostazione, rotonde) grazie al giroscopio, e meno salti sotto le pensiline.",
            "PIÙ BATTERIA: meno invii in rete durante la guida, mappa più leggera, bussola e Home che si fermano quando non servono.",
            "L'APP SI AGGIORNA DA SOLA, mai durante la guida, con un messaggio chiaro se il telefono blocca l'installazione.",
            "GRAFICA PIÙ PULITA in tutte le schermate, con le scelte che hai fatto tu, e lo splash «Scia»."), "3.6.24"),
        // --- 3.6.23 ----------------------------------------------------
        new ReleaseInfo(65, MathUtil.singletonList(
            "SPLASH \"ZOOM LENTO\", quello che hai scelto: il simbolo Arriva parte grande e trasparente e si posa prendendo colore, poi affiora la scritta \"arriva\" e compare P I L O T. Poi tutto sfuma e la Home entra in dissolvenza. Niente più sottotitolo né pallino-bus."), "3.6.23"),
        // --- 3.6.22 ----------------------------------------------------
        new ReleaseInfo(64, MathUtil.listOf(
            "IMPORTARE LA CEDOLA FUNZIONA SEMPRE. Da WhatsApp o dal tasto in Home, dopo qualche minuto di app aperta l'invio del PDF falliva in silenzio (la connessione col server era scaduta). Ora se il primo tentativo cade, l'app riprova da sola su una connessione nuova; se proprio non va, te lo scrive nella riga \"Importa la cedola\". E se avevi una ricerca aperta, si chiude e compare subito il turno.",
            "HOME RIFATTA IN ALTO: logo Arriva a sinistra, solo sole e campanella a destra, e una tessera bianca con matricola e PIN grandi, la data e il punto di partenza delle ricerche.",
            "NIENTE PIÙ VOCE PER SVOLTE E ROTONDE (e niente più ingranaggio): la voce annuncia solo le fermate. Svolte e rotonde restano sullo schermo.",
            "\"PREPARO IL PERCORSO\" NUOVA: senza il logo gigante, con lo sfondo che respira, una mini mappa dove il percorso si disegna, le fermate si accendono e il bus arriva al segnaposto, e i passaggi in una scheda con la barra di avanzamento.",
            "CODICI CARTELLO con i colori dell'app: testata turchese come la Home, filtri sul turchese, una striscia colorata per linea e la barra di ricerca con un testo corto."), "3.6.22"),
        // --- 3.6.21 ----------------------------------------------------
        new ReleaseInfo(63, MathUtil.listOf(
            "LO SPLASH È PIÙ CALMO E DURA DI PIÙ. Prima il logo si disegnava a scatti con sette tratti insieme. Ora appare la sua sagoma, poi si riempie dal basso verso l'alto come un indicatore; poi l'alone, la scritta \"arriva\", un solo riflesso, il badge PILOT e il bus che arriva all'ultima fermata. Dura 8 secondi invece di 5. Se hai fretta, un tocco sullo schermo lo salta.",
            "MATRICOLA E PIN IN UNA CARD SOLA. In Home stanno in una card blu scuro sotto i pulsanti, con icona colorata, etichetta piccola e numero grande: si leggono anche al sole. La data è in una pastiglia accanto ai pulsanti.",
            "L'autobus in Home non ha più la scritta sul fianco.",
            "TURNO: le corse speciali della cedola (Quinzano, 201 per Gardone) non vengono più sostituite dalla linea generica se le apri appena avviata l'app. Nella card del turno il nome della linea è quello scritto sulla cedola."), "3.6.21"),
        // --- 3.6.20 ----------------------------------------------------
        new ReleaseInfo(62, MathUtil.listOf(
            "IL LOGO ARRIVA È QUELLO ORIGINALE. All'avvio la scritta \"arriva\" sotto il simbolo era ricostruita con un carattere simile: ora sono le lettere vere del logo ufficiale, disegnate in vettoriale, nitide su qualunque schermo.",
            "UNO SPLASH NUOVO, PIÙ CURATO. Il simbolo viene tracciato dalla luce e poi si riempie, due onde partono dal logo, la scritta si svela da sinistra, un riflesso attraversa tutto. Sotto, al posto dei tre puntini, un pallino-bus corre su una linea e accende le fermate. Di notte resta scuro, per non abbagliarti.",
            "PRIMO AVVIO RINNOVATO. Le quattro schede di presentazione ora hanno animazioni vere: le corse che arrivano in ordine di orario, la freccia che percorre la strada, il percorso che accende le sue fermate, la linea che resta sul telefono senza segnale.",
            "ACCESSO CON MATRICOLA E PIN al posto del nome (fino a 4 cifre ciascuno, visibili in chiaro). In Home, al posto del saluto, li trovi grandi in alto: quelli che digiti sulla centralina a inizio turno. Il PIN resta solo su questo telefono, salvato cifrato, e non va a nessun server.",
            "CODICI CARTELLO DI TUTTE LE LINEE. Nuova voce in Home: 1169 codici, extraurbane (dal PDF ufficiale Arriva) e urbane. Cerchi per linea (LN13), per codice (1255) o per paese (Idro); il codice appare come sul pannello del bus e, toccandolo, diventa gigante. Funziona anche senza rete. Nell'anteprima di una linea senza codice c'è il collegamento diretto ai codici di quella linea.",
            "DEVIAZIONI PIÙ PRECISE. Ora escono anche gli avvisi che prima si perdevano: quelli con la linea scritta con una variante (RL202-3 vale per la RL202), quelli che nominano la linea solo nel testo, e quelli senza linea ma con il paese (es. \"Interruzione a Navezze\" sulla LS030, \"Deviazione a Odolo\" sulla LN013). Le linee costruite apposta (come il turno di Idro) ricevono gli avvisi delle linee su cui viaggiano.",
            "\"C'È ANCORA LA DEVIAZIONE?\" Sotto ogni avviso: Sì o No. Con No sparisce, ma solo dal TUO telefono (i colleghi continuano a vederlo); con Sì resta e segna il giorno in cui l'hai confermata.",
            "In Home, sopra \"Dove andiamo?\", un autobus Arriva disegnato al posto del vecchio scarabocchio.",
            "NOTA: questa versione ha una firma nuova. Per installarla bisogna disinstallare prima la vecchia app; da qui in avanti gli aggiornamenti si installeranno sopra, senza perdere nulla."), "3.6.20"),
        // --- 3.6.19 ----------------------------------------------------
        new ReleaseInfo(61, MathUtil.singletonList(
            "LA CARD DEL TURNO NON SPARISCE PIÙ QUANDO CHIUDI UNA GUIDA. Aprivi una corsa dalla cedola, la chiudevi, e la card OGGI era sparita: dovevi ricaricare la cedola o riaprire l'app. Ora resta lì, con la prossima corsa evidenziata."), "3.6.19"),
        // --- 3.6.18 ----------------------------------------------------
        new ReleaseInfo(60, MathUtil.listOf(
            "LA CEDOLA DIVENTA IL TURNO NELL'APP. Apri il PDF del foglio di servizio (dalla mail, da WhatsApp) e condividilo con ArrivaNav — oppure premi \"Importa la cedola del turno\" sulla Home. Compare la card OGGI · TURNO con TUTTE le corse in ordine: orari, sigla, linea, trasferimenti. Un tocco sulla corsa e si apre come dalla ricerca, col ritorno già agganciato. La prossima corsa da fare è evidenziata; quelle già fatte restano in lista, in grigio.",
            "IL CODICE DEL CARTELLO LO LEGGE DALLA CEDOLA (colonna Cod.Destinazione): sulle corse che lo hanno — 3051/3052 sulla navetta Gussago–Navezze, 7720/7722 sulla 1 — il popup dopo AVVIA e il chip CARTELLO ci sono anche dove la tabella del deposito non arriva.",
            "Le linee le riconosce il server, senza inventare: codice di catalogo sul percorso (LS030), altrimenti la corsa vera dell'orario ufficiale all'ora della cedola, altrimenti la linea urbana per capolinea. Una corsa che non riconosce resta in lista con l'avviso \"cercala a mano\".",
            "Importata la sera prima, funziona il giorno dopo: le tratte del turno entrano nel riscaldamento dell'alba del server, così anche una corsa già partita si apre."), "3.6.18"),
        // --- 3.6.17 ----------------------------------------------------
        new ReleaseInfo(59, MathUtil.listOf(
            "L'OROLOGIO NON SI FA PIÙ INGANNARE IN GALLERIA. Sui telefoni con data e ora impostate a mano, l'app corregge l'orologio col GPS (dai satelliti). Ma in galleria il telefono serve posizioni ricavate dal wifi, che riportano l'ora SBAGLIATA del telefono — e un contatore rimasto congelato al valore di prima della galleria faceva da garante a quei dati: dopo qualche secondo la correzione collassava e anticipo/ritardo, conto alla rovescia e orario d'arrivo saltavano di minuti, in silenzio, per poi tornare all'uscita. Ora un'informazione vecchia non testimonia più: se i satelliti non si sentono da qualche secondo, quei dati non toccano l'orologio. Un revisore esterno indipendente aveva indicato lo stesso identico difetto.",
            "Sicurezza: ruotata la chiave di lettura della scatola nera (i log diagnostici delle corse). Non cambia nulla per te."), "3.6.17"),
        // --- 3.6.16 ----------------------------------------------------
        new ReleaseInfo(58, MathUtil.listOf(
            "IL CODICE DEL CARTELLO TE LO DICE L'APP. Sulle urbane 10 e 13, appena premi AVVIA compare un popup col codice da digitare sulla centralina (Dest Inservs.) per esporre la destinazione sul display esterno: codice GRANDE, destinazione sotto, bottone FATTO. La voce lo ripete (\"Cartello: codice 8 0 0 3\"), ma il popup c'è anche se la voce è muta.",
            "AL CAPOLINEA, QUANDO AGGANCI IL RITORNO, la voce ti ricorda subito il NUOVO codice da inserire (\"Inserisci codice cartello 8 0 0 2\") — mentre sei ancora fermo. Al prossimo AVVIA il popup te lo rimostra comunque.",
            "Il codice si vede anche PRIMA di partire: nella scheda della linea, sotto la variante, c'è il chip CARTELLO con codice e destinazione.",
            "I codici sono quelli del foglio plastificato del deposito e vivono sul server: se l'azienda li cambia, si aggiornano per tutti senza scaricare una nuova app. Se parti senza premere FATTO, il popup si toglie da solo appena il bus supera i 12 km/h — in guida comanda la strada.",
            "TERZO AUDIT, TREDICI DIFETTI CHIUSI (ogni fix riverificato da un revisore indipendente prima di spedire). I più importanti per te qui sotto.",
            "LE FERMATE NON POSSONO PIÙ SPARIRE DOPO UNA SOSTA. Una correzione di due giorni fa per le gallerie aveva riaperto, senza volerlo, il vecchio buco dei percorsi va-e-torna: dopo QUALUNQUE sosta di 8 secondi (una fermata passeggeri, un semaforo) il primo punto GPS di ripartenza veniva creduto ciecamente, e se cadeva storto il contatore ingoiava in un colpo tutte le fermate del paese. Ora una sosta è una sosta e una galleria è una galleria.",
            "SE CONCEDI LA POSIZIONE A GUIDA GIÀ AVVIATA, IL GPS ORA PARTE DAVVERO. Su Android 14, premere AVVIA senza permesso posizione uccideva il motore GPS in silenzio: dopo il consenso restava una guida senza freccia, senza voce, per sempre. Ora appena dai il permesso il motore riparte da solo.",
            "LA VOCE NON TI DÀ PIÙ DELL'ANTICIPATARIO MENTRE ASPETTI AL CAPOLINEA: fermo prima dell'orario di partenza, col conto alla rovescia PARTI TRA sullo schermo, diceva \"Sei in anticipo di dieci minuti\" — ovvio, non eri ancora partito. Ora tace finché non parti. E l'avviso VERO di partenza anticipata (\"Attenzione: sei in anticipo sull'orario\"), che per un difetto di soglie non poteva praticamente mai suonare, ora suona quando serve — misurato sull'orologio del capolinea, non su una stima.",
            "UN AVVISO DI SICUREZZA INTERROTTO DA UNA TELEFONATA IN ARRIVO ora viene ripetuto appena riattacchi, invece di sparire per sempre a metà parola.",
            "Dal server: gli orari fossili delle linee salvate non escono più nemmeno quando l'orario ufficiale è giù; la lista corse non può più nascondere una corsa vera quando due linee diverse partono allo stesso minuto per la stessa destinazione; con l'orario ufficiale giù le linee urbane 10 e 13 restano in lista (il loro feed è un altro e funziona); la ricerca destinazioni non muore più se uno dei due servizi è giù; e la linea LS026 — che per due campi vuoti non si apriva dai salvati — ora si apre."), "3.6.16"),
        // --- 3.6.15 ----------------------------------------------------
        new ReleaseInfo(57, MathUtil.listOf(
            "LA FRECCIA NON RESTA PIÙ INDIETRO. Guidando in città sembrava che il bus fosse più avanti di dove l'app lo disegnava — la curva già fatta e la freccia che doveva ancora farla — e accelerando recuperava. Misurato sui log delle tue corse sulla 10: la freccia stava in media 9 metri dietro, e in un caso su sette toccava il tetto dei 18 metri.",
            "La causa era dentro il motore: una parte dello spostamento VERO del bus veniva scambiata per errore del GPS e sottratta dalla posizione mostrata. Ora quella parte viene riconosciuta (non torna indietro nel tempo, mentre un errore GPS sì) e restituita alla freccia. Le distanze alle fermate e gli annunci guadagnano gli stessi metri."), "3.6.15"),
        // --- 3.6.14 ----------------------------------------------------
        new ReleaseInfo(56, MathUtil.listOf(
            "IL VILLAGGIO SERENO SI TROVA. Cercandolo uscivi ad Azzano San Paolo — un omonimo in provincia di BERGAMO, 50 km più in là — e l'app rispondeva \"nessuna corsa\" per un capolinea della 10. Ora i capolinea urbani veri (Vill. Sereno, Poliambulanza, Vill. Prealpino, Bovezzo, Concesio, Poncarale, Flero, Gussago Bazzani, Roncadelle) escono per PRIMI nella ricerca, con la loro posizione giusta.",
            "LE URBANE NON SPARISCONO PIÙ SE SCEGLI L'INDIRIZZO CON LA VIA. Cercando \"Gussago\" e toccando \"Gussago - via Mandolossa\" la 13 non compariva: valeva solo la voce secca \"Gussago\", quarta nell'elenco. Ora conta quello che HAI SCRITTO, non quale riga hai toccato."), "3.6.14"),
        // --- 3.6.13 ----------------------------------------------------
        new ReleaseInfo(55, MathUtil.listOf(
            "LA MANOVRA ORA È GRANDE, LA FERMATA PICCOLA. Quando una svolta o rotonda è in vista (400 m), la scheda si ribalta: icona e manovra a caratteri grandi col SUO conto dei metri, la fermata scende nella riga piccola — \"tanto il nome lo dice la voce\". Senza manovre in vista, tutto come prima.",
            "LA VOCE ANNUNCIA \"CAPOLINEA RAGGIUNTO\" all'arrivo, insieme alla scheda del ritorno.",
            "LA VOCE COMMENTA ANTICIPO E RITARDO: al cambio di stato consolidato (stessa soglia calma del distintivo, mai per un singhiozzo GPS) dice \"Sei in ritardo di cinque minuti\", \"Sei in orario\", \"Sei in anticipo di due minuti\".",
            "NIENTE PIÙ \"FUORI LINEA\" DENTRO L'AUTOSTAZIONE: negli stalli e nelle corsie di servizio a inizio corsa l'avviso è disattivato; si riattiva appena esci dall'area di partenza."), "3.6.13"),
        // --- 3.6.12 ----------------------------------------------------
        new ReleaseInfo(54, MathUtil.listOf(
            "SECONDO AUDIT, PIÙ SEVERO DEL PRIMO: 25 revisori indipendenti hanno riletto TUTTO — app e server — compresi i venti fix di ieri. Trentaquattro difetti confermati e chiusi, sette dei quali erano stati introdotti proprio dalle correzioni precedenti. Ecco cosa cambia per te.",
            "ALL'USCITA DELLE GALLERIE IL MOTORE NON SI INCHIODA PIÙ. La protezione anti-salto introdotta ieri non distingueva un punto GPS sbagliato da una ricomparsa vera dopo un tunnel: la posizione restava all'imbocco per qualche secondo, poi scattava. Ora un buco di segnale è riconosciuto per quello che è.",
            "GLI AVVISI IMPORTANTI NON SI PERDONO PIÙ DURANTE UNA TELEFONATA. \"Sei fuori percorso\" e \"sei in anticipo\" si dicono UNA volta sola: se cadevano dentro una chiamata sparivano per sempre. Ora vengono messi da parte e detti appena riattacchi (e la fase di squillo è finalmente coperta anche lei).",
            "LE ROTONDE GIÀ FATTE NON VENGONO PIÙ RI-ANNUNCIATE. Il riavvolgimento delle manovre aggiunto ieri oscillava sul confine e poteva ripetere una rotonda appena superata.",
            "AL CAPOLINEA, DOPO UN \"RIPRENDI\", NON TI VIENE PIÙ OFFERTO UN RITORNO CHE NON C'È: il bottone SÌ (e il conto alla rovescia) compaiono solo quando la corsa di ritorno è davvero caricata.",
            "LA SCHEDA \"RIPRENDI\" NON SPARISCE PIÙ se entri e esci da un'anteprima, e i suoi bottoni ora rispettano la misura minima per il dito. Il tasto Indietro chiude le schede aperte invece di chiudere l'app.",
            "LE SVOLTE SULLE STRADE PERCORSE DUE VOLTE ORA SONO AL POSTO GIUSTO: sui percorsi che vanno e tornano sulla stessa via, le manovre del ritorno venivano agganciate all'andata — annunciate chilometri prima e mute dove servivano.",
            "SE L'ORARIO UFFICIALE VA GIÙ, LA LISTA CORSE NON È PIÙ VUOTA: il server serve la giornata che ha già in archivio invece di dire \"servizio non disponibile\". E su una destinazione con tante corse non mancano più intere fasce orarie (l'orario ne restituiva al massimo quindici per volta).",
            "Le linee salvate non mostrano più l'orario fossile del giorno in cui furono scaricate (era la causa di ritardi fantasma di ore su una linea aperta senza corsa).",
            "Altro dal server: le linee urbane restano disponibili anche se l'azienda va giù per un'ora, niente corse doppie nella lista, il promemoria del turno non suona due volte per la stessa partenza, e la scatola nera non si spegne più da sola dopo 400 corse."), "3.6.12"),
        // --- 3.6.11 ----------------------------------------------------
        new ReleaseInfo(53, MathUtil.listOf(
            "VENTI DIFETTI CHIUSI IN UN COLPO — l'esito dell'audit a tappeto sul codice (13 revisori indipendenti, ogni difetto verificato riga per riga). I più importanti qui sotto.",
            "IL TOCCO SULLA NOTIFICA TORNA DAVVERO ALLA GUIDA. Prima apriva una SECONDA copia dell'app sulla schermata di ricerca, mentre la guida vera continuava invisibile sotto (e la voce parlava \"da sola\"). Ora c'è una sola app: tocchi la notifica e sei sulla mappa.",
            "SE ANDROID UCCIDE L'APP A METÀ CORSA, ORA C'È \"RIPRENDI\". Alla riapertura compare la scheda GUIDA INTERROTTA: un tocco e sei di nuovo in guida sulla stessa linea, senza rifare la ricerca al volante. (Il segnalibro c'era da mesi: nessuno lo leggeva.)",
            "LE FERMATE NON POSSONO PIÙ SPARIRE IN BLOCCO sui percorsi che vanno e tornano sulla stessa strada: un singolo punto GPS storto poteva convincere il contatore di aver già passato tutto il paese. Ora un salto del genere deve confermarsi per cinque punti di fila prima di essere creduto — la stessa regola che già protegge il tracker.",
            "L'ORARIO DI ARRIVO USA L'OROLOGIO GIUSTO. Con l'ora del telefono sbagliata, l'app la correggeva col GPS per tutto TRANNE il riquadro ARRIVO, che contraddiceva il distintivo del ritardo lì accanto. Ora tutti i numeri escono dallo stesso orologio.",
            "LA VOCE NON PUÒ PIÙ AMMUTOLIRSI PER SEMPRE: se il motore vocale del telefono si pianta, l'app se ne accorge e va avanti invece di restare in attesa infinita. E durante una telefonata gli annunci tacciono del tutto, invece di parlare sopra la chiamata.",
            "Il cambio automatico del tema scuro del telefono non fa più sparire la mappa per qualche secondo in piena guida (il giorno/notte dell'app si decide già da solo, col crepuscolo vero).",
            "Rifiniture: \"1 fermata\" al singolare, \"in anticipo di un minuto\" detto bene, l'elenco fermate non ti strappa più lo scorrimento mentre leggi, il distintivo del ritardo e il bottone Ri-centra non si sovrappongono più, apertura linee più fluida (il lavoro pesante è uscito dal filo dell'interfaccia)."), "3.6.11"),
        // --- 3.6.10 ----------------------------------------------------
        new ReleaseInfo(52, MathUtil.singletonList(
            "NUOVO INTERRUTTORE: \"Indicazioni stradali a voce\". Nell'ingranaggio in alto nella Home. Spento, la voce annuncia SOLO le fermate: svolte e rotonde smettono di parlare ma restano visibili nella riga sotto la prossima fermata. Per le strade che conosci a memoria."), "3.6.10"),
        // --- 3.6.9 -----------------------------------------------------
        new ReleaseInfo(51, MathUtil.listOf(
            "NAVIGAZIONE PASSO-PASSO, COME WAZE. Ora l'app annuncia svolte e rotonde: \"Tra 250 metri, alla rotonda prendi la seconda uscita\", poi la conferma al punto giusto — con il numero d'uscita VERO e il nome della via. I dati arrivano dalla stessa mappa stradale su cui è incollato il tracciato, quindi combaciano col percorso al metro.",
            "LE FERMATE RESTANO LA PRIORITÀ. La scheda in alto continua a dire SEMPRE la prossima fermata; la manovra compare come riga piccola sotto, solo quando è in vista (400 m). E la voce di una svolta non parla mai sopra — né subito prima di — un annuncio fermata.",
            "I bivi \"leggeri\" (tieni la destra/sinistra) NON vengono letti: si vedono solo nella riga sotto la fermata. Una voce che racconta ogni curva di provinciale è una voce che si spegne.",
            "LA LISTA CORSE DICE LA DIREZIONE VERA. Le righe mostravano il nome di catalogo della linea (\"Asola - Isorella - Brescia\") che letto così sembrava il verso opposto: ora ogni riga dice salita → discesa (\"Brescia Autostazione → Remed.sopra\"), che non può mentire.",
            "LA DOMANDA \"FAI RITORNO?\" NON SPARISCE PIÙ SE IL GPS BALLA AL CAPOLINEA. Arrivato è arrivato: un fix storto durante il conto alla rovescia non ritira più la scheda."), "3.6.9"),
        // --- 3.6.8 -----------------------------------------------------
        new ReleaseInfo(50, MathUtil.listOf(
            "AL CAPOLINEA IL RITORNO SI AGGANCIA DA SOLO. Il popup \"CAPOLINEA — Fai ritorno?\" ora ha il conto alla rovescia di 10 secondi (la linea che si scarica dentro il bottone SÌ): se non tocchi niente risponde SÌ da solo e ti aggancia alla corsa di ritorno più vicina a quel momento — in anticipo o in ritardo che sia. NO la chiude; \"Prosegui verso…\" fa partire la tratta successiva da dove sei.",
            "LA RICERCA NON TI PROPONE PIÙ PAESI A CASO. Scrivendo \"Remedello\" uscivano anche Asola, Isorella, Brescia: erano il riempitivo \"luoghi vicini\" dell'orario ufficiale. Se qualcosa combacia con quello che hai scritto, il riempitivo sparisce; resta solo per i refusi, dove è meglio di una lista vuota."), "3.6.8"),
        // --- 3.6.7 -----------------------------------------------------
        new ReleaseInfo(49, MathUtil.singletonList(
            "LA SCHERMATA DEL CONSENSO GPS NON PUÒ PIÙ BLOCCARE L'APP. Su schermi più corti o con carattere grande i bottoni scivolavano SOTTO il bordo — sul telefono di un collega \"Attiva GPS e notifiche\" era invisibile e l'app restava inchiodata lì. Ora la parte descrittiva scorre e i bottoni restano SEMPRE ancorati in basso, sopra la barra dei gesti, su qualsiasi telefono."), "3.6.7"),
        // --- 3.6.6 -----------------------------------------------------
        new ReleaseInfo(48, MathUtil.listOf(
            "CORSE SPEZZATE: al capolinea l'app ti chiede cosa fai adesso. \"Fai ritorno\" — agganciato alla corsa che stai DAVVERO per guidare, con l'orario scritto sul bottone — oppure \"Prosegui verso…\", che sposta la partenza dove sei (Ghedi → Remedello ora esiste: prima le corse che non partivano da Brescia erano invisibili).",
            "LA LISTA DELLE CORSE NON CANCELLA PIÙ QUELLE GIÀ PARTITE. Apri la linea anche a turno iniziato, dall'autostazione: la giornata resta scritta tutta, le corse passate in grigio ma apribili. (L'orario ufficiale le nasconde per sempre appena partite: ora il server se le ricorda da solo, giorno per giorno.)",
            "IL RITORNO HA IL SUO ORARIO. Prima prendeva quello della corsa d'andata che avevi toccato in lista: tornando da Rudiano alle 11:30 l'app confrontava con la partenza delle 10:20 e inventava un'ora di ritardo. Ora, quando passi al ritorno, l'orario si riaggancia alla corsa più vicina a quel momento — e se un orario resta assurdo, il distintivo del ritardo tace invece di mentire.",
            "ANNUNCIO \"FERMATA\" TRA 50 E 75 METRI, come chiesto — terza taratura su strada.",
            "LA VOCE NON SI IMPALLA PIÙ. Se la voce di Isabella (server) non risponde, dopo due tentativi l'app passa DIRETTA alla voce del telefono per dieci minuti, senza pagare l'attesa a vuoto su ogni frase: l'avviso \"tra 250 metri\" non muore più in coda. (Isabella stessa resta giù finché non si rigenera la chiave Azure sul server.)",
            "FERMATE ANNUNCIATE NELL'ORDINE GIUSTO ANCHE CON PALINE SBAGLIATE. Una palina agganciata male al tracciato trascinava con sé tutte le successive: sulla Rudiano due fermate risultavano passate \"in blocco\" dopo sei minuti di scritta ferma, sulla Lumezzane le ultime quattro non venivano mai annunciate. Ora l'aggancio impossibile viene scartato e ricostruito tra le fermate sane.",
            "NIENTE PIÙ SCATTI SULLA CORSIA BUS DAL DEPOSITO. Andando controsenso sulla linea (trasferimento al capolinea) la freccia alternava ogni secondo tra \"incollata alla linea\" e \"libera\": ora per riagganciarsi alla linea servono quattro secondi di marcia CONCORDE, e il puck resta fluido.",
            "Se una corsa cercata è scaduta (risultato più vecchio di un'ora o server riavviato), l'app lo dice — \"Corsa scaduta: rifai la ricerca\" — invece di disegnare in silenzio l'ultima corsa in cache, che poteva essere un'altra."), "3.6.6"),
        // --- 3.6.5 -----------------------------------------------------
        new ReleaseInfo(47, MathUtil.listOf(
            "LA MAPPA ORA SI GIRA INSIEME ALLA FRECCIA. Da fermo, girando il telefono, la freccia ruotava ma la mappa restava immobile: la bussola aggiornava la direzione della freccia e si dimenticava di quella della telecamera, che sono due valori distinti. Ora viaggiano insieme.",
            "E LA FRECCIA NON COMBATTE PIÙ CON SÉ STESSA. Quando sei fermo SULLA linea, la direzione giusta è quella della strada: la bussola la spostava ogni frazione di secondo e il GPS la riportava sulla strada un secondo dopo, avanti e indietro. Ora sulla linea la bussola sta zitta, perché lì la strada sa meglio di lei dove sei girato."), "3.6.5"),
        // --- 3.6.4 -----------------------------------------------------
        new ReleaseInfo(46, MathUtil.listOf(
            "LA FRECCIA È PIÙ FERMA DA FERMO E PIÙ PRONTA IN CURVA. La tolleranza con cui l'app decide se un movimento della freccia è vero o è solo rumore era un valore unico, dietro un interruttore secco: sotto una certa velocità la freccia cambiava carattere di colpo. Ora si adatta con continuità — larga quando strisci nel traffico, così non balla al semaforo; stretta quando viaggi, così entra in curva senza ritardo.",
            "LA FRECCIA PARTE GIÀ GIRATA NEL VERSO GIUSTO. Se riapri l'app dove l'avevi lasciata (entro 100 metri, entro la giornata) riprende la direzione con cui avevi finito, invece di affidarsi alla bussola nei primi secondi. La bussola da ferma deriva parecchio: in una sosta di dodici minuti era arrivata a girare di sette giri interi.",
            "IN GALLERIA IL PUNTINO NON SCIVOLA PIÙ QUANDO SEI FERMO. Il blocco che inchioda la posizione a bus fermo si accendeva solo guardando il GPS — cioè proprio la cosa che in galleria manca o sbaglia. Ora si accende anche con l'accelerometro, che sottoterra funziona uguale.",
            "IL TELEFONO DICHIARA MALE LA PROPRIA PRECISIONE, E ORA LO CORREGGIAMO. Misurando l'intero parco Android è emerso che la direzione è meno precisa di quanto il telefono dichiari, e la velocità più precisa. Applicate entrambe le correzioni: l'app pesa ogni dato per quanto vale davvero, invece di credere al telefono sulla parola.",
            "L'APP SI ACCORGE DA SOLA QUANDO SBAGLIA. Se il puntino salta, se la freccia gira più veloce di quanto un bus possa fisicamente girare, o se la velocità mostrata si scosta da quella misurata, l'app lo annota nel registro diagnostico. In guida non cambia nulla: serve a ritrovare i secondi esatti in cui qualcosa è andato storto, invece di dover rileggere un turno intero."), "3.6.4"),
        // --- 3.6.3 -----------------------------------------------------
        new ReleaseInfo(45, MathUtil.listOf(
            "AVVISI DI SERVIZIO SULLA LINEA. Quando apri una linea, se c'è una deviazione, una fermata soppressa o un cantiere in corso, l'app te lo dice PRIMA di partire — non lo scopri per strada. Gli avvisi sono quelli ufficiali di Arriva, e compaiono solo quelli in vigore in quel momento su quella linea.",
            "Ogni avviso è riassunto in una riga da leggere in tre secondi, con le fermate da saltare e quelle sostitutive in evidenza. L'avviso originale resta sempre a un tocco.",
            "Compaiono anche gli avvisi che non citano il numero di linea ma il paese (\"deviazione a Rodengo Saiano\"): vengono agganciati confrontando i comuni delle tue fermate. Prima quelli si perdevano, ed erano quasi la metà.",
            "Il controllo gira ogni due ore, giorno e notte: un avviso pubblicato alle 4 del mattino è sul telefono prima che tu esca dal deposito.",
            "Mai in guida: l'avviso compare all'apertura della linea, a bus fermo.",
            "Rimosse la domanda \"PALINA GIUSTA?\" e il bottone segnaposto della 3.6.2: appesantivano la guida. Le paline restano corrette dal server (17 già sistemate sulla Brescia–Gargnano) — le segnalazioni si fanno a voce, come prima."), "3.6.3"),
        // --- 3.6.1 -----------------------------------------------------
        new ReleaseInfo(43, MathUtil.singletonList(
            "Ripristinata l'interfaccia della 3.6.0 — quella giusta. L'aggiornamento 3.7.0 è stato ritirato."), "3.6.1"),
        // --- 3.6.0 -----------------------------------------------------
        new ReleaseInfo(41, MathUtil.listOf(
            "L'APP NON \"IMPARA\" PIÙ DALLE DEVIAZIONI. Trovato analizzando una corsa vera con deviazione per strada chiusa: la mappa di fiducia del GPS registrava lo scostamento dal percorso anche mentre il bus era legittimamente altrove, e si convinceva che in quel punto \"il GPS sbaglia di 100 metri\". Sarebbe poi diventata diffidente verso un segnale perfetto ogni volta che ripassavi di lì. Ora impara solo quando il bus è davvero sulla linea, e i dati raccolti col vecchio criterio vengono buttati.",
            "I PALLINI DELLE FERMATE ORA STANNO SULLA LINEA DEL PERCORSO. Sembravano spostati sul lato opposto della strada: misurando, le fermate sono giuste (98-100% dal lato corretto sul tracciato ufficiale) — è la LINEA che si sposta di qualche metro, perché l'app disegna il tracciato incollato all'asfalto invece di quello ufficiale, e con la fermata a soli 4 metri dall'asse quei metri bastano a farla passare dall'altra parte. Ora il pallino viene agganciato alla linea: nessuna ambiguità. Le distanze, gli annunci e l'aggancio delle fermate continuano a usare la posizione VERA della palina.",
            "Lo zoom automatico non fa più il saliscendi: aveva una soglia netta (fermata sotto i 220 m = salto di zoom) e sulle linee urbane, con le fermate ogni 280 metri, si ingrandiva e rimpiccioliva ogni dieci secondi. Ora è una rampa graduale, e in città lo zoom resta stabile.",
            "Orario d'arrivo scritto per intero (\"00:43\" invece di \"0:43\").",
            "LA FRECCIA NON FINISCE PIÙ SOTTO LA LINEA DELLA ROTTA. Con la freccia passata al livello nativo di Mapbox era finita DIETRO al tracciato turchese: ora è sempre l'elemento più in alto, come deve essere.",
            "Le fermate si vedono anche in guida: i pallini erano più stretti della linea del percorso e ci scomparivano sotto (ora più grandi, con bordo bianco più marcato).",
            "Il nome della fermata non viene più tagliato a metà: il testo era troppo grande per lo spazio e restava \"Roncadelle, ...\" — ora entra la parte che serve davvero.",
            "Sistemata la punteggiatura dei nomi che arrivavano attaccati (\"Orzinuovi,fr.\" → \"Orzinuovi, fr.\").",
            "Schermo forzato a 60 Hz per davvero: la richiesta gentile veniva ignorata dal telefono, che restava a 120 Hz tutto il turno (misurato). Metà refresh = metà lavoro e meno batteria.",
            "Il misuratore di fluidità della 3.4.0 non registrava NULLA: veniva agganciato troppo presto nel ciclo di vita dell'app. Ora funziona (e se non riesce ad avviarsi lo scrive nel registro, invece di tacere).",
            "L'OROLOGIO DEL TELEFONO NON PUÒ PIÙ MENTIRE SUGLI ORARI. Anticipo, ritardo e conto alla rovescia si basavano sull'ora del telefono: se è impostata male (o va avanti da sola), l'app ti diceva con sicurezza che eri in anticipo di due minuti quando eri in orario. Ora l'ora la prende dagli orologi atomici dei satelliti GPS — e se il telefono è sbagliato di più di un minuto te lo dice, invece di correggere di nascosto.",
            "L'app impara dove il GPS mente sulla TUA linea. Guida dopo guida registra, ogni 100 metri di percorso, quanto il segnale sbanda in quel punto preciso: dopo qualche corsa sa che sotto quella parete di roccia il fix è sempre spostato di 30 metri, e lì si fida di più della propria stima. Nessuna impostazione da toccare: impara da solo.",
            "Nuova rete di sicurezza interna: ogni modifica futura al motore viene ora rigiocata su sei percorsi di prova (rettilineo, curve del lago, galleria, passo d'uomo, autostrada, canyon urbano) e deve dimostrare di non aver peggiorato niente prima di poter uscire. Al primo giro ha già trovato un errore di misura nascosto.",
            "La scatola nera ora registra anche la posizione GREZZA del GPS: da adesso una guida vera può essere rigiocata identica in laboratorio per verificare una correzione, invece di doverla riprodurre a mano."), "3.6.0"),
        // --- 3.5.0 -----------------------------------------------------
        new ReleaseInfo(40, MathUtil.listOf(
            "ANTICIPO/RITARDO ALLA TEDESCA. Studiati i sistemi di bordo di Germania e Svizzera (là è legge: si parte SOLO a orario raggiunto): l'ANTICIPO ora è un badge rosso pieno — è l'unico errore che il passeggero vive come una corsa saltata — mentre il ritardo resta calmo in arancio (in Germania gli autisti coprivano i display che urlavano il ritardo in rosso: lezione imparata). In orario = grigio silenzioso, fascia da −1 a +3 minuti come nel contratto di Berlino.",
            "Il colore dello scarto non sfarfalla più: cambia solo se il nuovo stato persiste 30 secondi (un singhiozzo del GPS non fa più lampeggiare nulla), e il valore è arrotondato ai 10 secondi — la precisione al secondo era rumore travestito da informazione.",
            "Freccia di tendenza sullo scarto: ▼ ti stai riavvicinando all'orario, ▲ ti stai allontanando. Solo lì: è l'unico numero dove la tendenza cambia ciò che fai.",
            "Se sei in anticipo di 2+ minuti IN VIAGGIO, la voce te lo dice una volta, con i due soli rimedi ammessi: rallenta o attendi alla prossima fermata (la regola dei sistemi tedeschi).",
            "Countdown partenza più intelligente: sopra 90 secondi dice \"2 min\" tondo (i secondi che scorrono catturano l'occhio e mettono ansia inutile); sotto 90 passa ai secondi veri, quando servono davvero per chiudere le porte e partire.",
            "Le distanze ora scendono a gradini regolari (100 in 100 sopra i 500 m, 50 in 50 sotto): niente più numeri al metro che ballano — il GPS quella precisione non ce l'ha.",
            "Daltonismo (8% degli uomini): gli stati non si affidano più solo al colore — il rosso è sempre un riquadro pieno con testo bianco, e ogni stato si legge anche in bianco e nero.",
            "Testi e tasti della guida ricalibrati sulle misure ISO per la distanza reale del supporto (80-90 cm): i pulsanti laterali ora hanno un'area di tocco da 96dp — su un mezzo che vibra il dito sbaglia 1 tocco su 6 coi tasti piccoli.",
            "Scatola nera potenziata: se l'app muore durante il turno (crash, blocco, o Android che la uccide), al riavvio scrive nel registro PERCHÉ è morta; e se il GPS si azzittisce senza dire nulla, un cane da guardia lo riaggancia da solo entro 15 secondi."), "3.5.0"),
        // --- 3.4.0 -----------------------------------------------------
        new ReleaseInfo(39, MathUtil.listOf(
            "MAPPA PIÙ FLUIDA, DALLE FONDAMENTA. La freccia ora viaggia sul livello nativo di Mapbox (lo stesso usato dai navigatori professionali) invece che su un canale che la faceva arrivare a schermo un fotogramma DOPO la mappa: quel micro-scivolamento costante che si percepiva senza saperlo spiegare — via.",
            "Freccia e inquadratura ora si muovono nello stesso istante, sincronizzati al ritmo reale di disegno della mappa (prima metà dei comandi andava sprecata fuori tempo).",
            "Le scritte sulla mappa non 'ballano' più durante la guida: ora il motore sa che l'inquadratura è in movimento continuo e smette di ricalcolarle a ogni passo.",
            "Motore grafico aggiornato all'ultima generazione (Kotlin 2.2 + Compose 1.10): scorrimento liste più fluido di serie, app più reattiva.",
            "L'app ora misura la propria fluidità su strada (contatore scatti per schermata) e la scrive nel registro diagnostico a fine corsa: se una versione peggiora, lo vediamo dai numeri, non a sensazione.",
            "Il gesto Indietro di Android ora mostra l'anteprima di dove stai tornando (predictive back).",
            "L'aureola della freccia è ora incisa nella freccia stessa: un livello di disegno in meno sulla mappa."), "3.4.0"),
        // --- 3.3.0 -----------------------------------------------------
        new ReleaseInfo(38, MathUtil.listOf(
            "SEI IN ORARIO? Ora te lo dice l'app: in guida vedi sempre anticipo/ritardo rispetto all'orario della corsa (verde = in orario, arancio = ritardo, ROSSO = anticipo — perché partire in anticipo lascia a piedi chi si fida dell'orario).",
            "Al capolinea, se sei in anticipo, la capsula diventa un conto alla rovescia: \"PARTI TRA 2:45\". È il sistema usato dalle aziende di trasporto vere: dove l'hanno adottato le partenze anticipate sono calate fino al 66%.",
            "Se parti dal capolinea con più di un minuto d'anticipo, la voce te lo dice.",
            "IN GALLERIA il telefono ora usa anche i suoi sensori di movimento: se ti FERMI dentro (semaforo, coda) la freccia si ferma con te invece di proseguire da sola; e nelle gallerie curve il giroscopio riaggancia la posizione seguendo le curve della strada — tecnica presa dai sistemi dei treni.",
            "Il GPS ora viene pesato anche sulla QUALITÀ VERA del segnale (forza dei satelliti, misure grezze del chip): vicino a pareti di roccia o sotto gli alberi l'app si fida di più della propria stima e meno del fix ballerino.",
            "Da fermo la posizione non \"striscia\" più piano piano: il motore riconosce il bus fermo e inchioda la posizione (il difetto tipico dei navigatori alle fermate lunghe).",
            "L'errore lento del GPS (la deriva che ti sposta di lato per un minuto vicino ai muri) ora viene riconosciuto e assorbito da uno stato dedicato del filtro, invece di trascinare la freccia.",
            "L'orario d'arrivo al capolinea ora usa il metodo dei sistemi di trasporto reali: orario previsto + il tuo ritardo attuale — molto più stabile su tratte lunghe.",
            "Batteria e calore per i turni lunghi: mappa a 30 fps (identica all'occhio, metà lavoro per il telefono), schermo a 60 Hz, e se il telefono scalda l'app riduce da sola il carico prima che lo faccia Android."), "3.3.0"),
        // --- 3.2.0 -----------------------------------------------------
        new ReleaseInfo(37, MathUtil.listOf(
            "MODALITÀ NOTTE. Tema scuro completo per i turni all'alba e di sera: mappa notturna, home scura, tutto ricolorato per non accecarti alle 4:30. Tre modi: Giorno, Notte, o Auto — Auto segue il tramonto VERO nel punto dove sei col bus, non un orario fisso.",
            "Contrasti misurati e sistemati in tutta l'app: \"GPS spento\" ora si legge davvero (prima l'arancio spariva sul bianco), e ogni testo su turchese è stato verificato con lo strumento, non a occhio.",
            "I tasti ora rispondono anche al tatto: piccola vibrazione su tocco e conferma (spenta se il telefono ha la vibrazione disattivata).",
            "Android 14: se scorri via per sbaglio la notifica \"Navigazione in corso\", torna da sola una volta — era l'unico modo per rientrare nella guida con un tocco.",
            "La voce ora ABBASSA la radio mentre parla, invece di parlarci sopra, e le rialza il volume appena finito.",
            "La bussola avvisa quando non è affidabile (dentro il bus la calibrazione si perde spesso): in quel caso la freccia si fida solo del GPS invece di girare a caso.",
            "Mentre l'app cerca le corse vedi le righe \"fantasma\" al posto dello schermo vuoto — così sai che sta lavorando.",
            "App più leggera e più veloce ad aprirsi (codice compresso e pulito)."), "3.2.0"),
        // --- 3.1.0 -----------------------------------------------------
        new ReleaseInfo(36, MathUtil.listOf(
            "IN GALLERIA LA FRECCIA NON SI FERMA PIÙ. Prima avanzava solo 4 secondi e poi si bloccava fino all'uscita. Ora prosegue da sola LUNGO la linea alla tua velocità (poi rallenta piano, così se ti fermi in galleria non scappa avanti). All'uscita si riaggancia al GPS vero come già faceva.",
            "Bussola corretta col nord vero: da ferma la freccia era ruotata di quasi 4 gradi (il nord magnetico non è il nord delle mappe — dettaglio da manuale di navigazione, ora sistemato).",
            "Il registro diagnostico ora fotografa anche il CIELO: quanti satelliti vede il telefono, quanto è forte il segnale, e se il telefono sta usando la doppia frequenza. Così quando qualcosa non torna capiamo subito se era colpa del segnale o dell'app."), "3.1.0"),
        // --- 3.0.1 -----------------------------------------------------
        new ReleaseInfo(35, MathUtil.listOf(
            "LA FRECCIA NON SALTA PIÙ SULLA STRADA A FIANCO. Guidando fuori linea (tangenziale, doppia carreggiata) la freccia scivolava sulla corsia parallela e tornava indietro dopo un paio di secondi: sembrava un rallentamento, era l'app che cambiava strada.",
            "Causa vera, trovata sul registro della tua guida: il GPS era perfetto (1,4 metri!), ma quando la mappa non aveva ancora finito di caricare il pezzo di strada davanti, l'app agganciava la freccia alla prima strada rimasta lì vicino.",
            "Ora l'app misura QUANTO DI LATO sarebbe il salto: se una strada sta a fianco e non davanti, non è raggiungibile in un secondo — quindi la freccia resta dov'è invece di scavalcare. Le curve vere passano tranquillamente.",
            "Se la mappa perde un pezzo per un attimo, la freccia tiene la sua strada per qualche secondo invece di andare a caso."), "3.0.1"),
        // --- 3.0.0 -----------------------------------------------------
        new ReleaseInfo(34, MathUtil.listOf(
            "MOTORE GPS NUOVO. Studiati brevetti TomTom/Waze, sistemi dei treni e degli autobus americani, e ricerca accademica: ora la posizione viene calcolata LUNGO la linea (come per i treni sul binario), non come un punto libero sulla mappa.",
            "Le strade percorse in andata E ritorno (tipo Berlinghetto) non fanno più il colpo di testa al primo aggancio: il motore tiene vive entrambe le ipotesi e sceglie quella giusta dal senso di marcia.",
            "Un fix GPS sballato non sposta più la posizione: viene misurato contro quanto il motore è sicuro di sé (test statistico, non una soglia fissa) e scartato se non torna.",
            "Dopo una galleria o un parcheggio coperto la posizione si riaggancia da sola in 3-4 secondi, dove ricompari davvero.",
            "\"Fuori percorso\" più onesto: vicino a pareti di roccia o vicoli stretti (lago di Garda, centro storico) il riflesso del segnale non fa più scattare l'avviso se stai avanzando regolarmente lungo la linea.",
            "L'annuncio \"Fermata\" usa la velocità REALE di avvicinamento (media che insegue la frenata), non l'ultimo fix: se stai già rallentando, l'annuncio arriva alla distanza giusta.",
            "La freccia non vibra più: le micro-oscillazioni sotto i 4,5 gradi vengono ignorate (il trucco dei TomTom), le curve vere passano subito.",
            "La camera legge la curva in anticipo in base alla velocità: a 90 all'ora guarda più lontano che a 30, e in curva stretta accompagna un filo di più.",
            "Filtri anti-GPS-impazzito dal codice storico di Waze: fix con orologio all'indietro scartati, velocità impossibili (>137 km/h) ignorate, il singolo \"zero\" di velocità mentre corri non congela più la mappa."), "3.0.0"),
        // --- 2.3.0 -----------------------------------------------------
        new ReleaseInfo(33, MathUtil.listOf(
            "Home: ADESSO c'è davvero aria tra \"Partenza · Brescia Autostazione\" e la ricerca — misurato sullo schermo, prima si toccavano pixel su pixel.",
            "La lista delle corse non finisce più sotto la pillola GPS in basso: l'ultima corsa ora si legge intera.",
            "Scegliendo una destinazione la tastiera si chiude da sola, invece di restare aperta a coprire metà risultati.",
            "La pillola GPS della home ora dice la verità: \"GPS pronto\" se il GPS del telefono è acceso, \"GPS spento\" (in arancio) se è disattivato.",
            "Nuovo pulsante rosso per terminare la corsa direttamente dalla mappa, con conferma — prima era nascosto dentro l'elenco fermate.",
            "Sistemato il badge della linea nell'elenco fermate: \"RL201\" non si tagliava più a \"RL20\".",
            "Scudo anti-teletrasporto: se il GPS spara una posizione a chilometri di distanza (uscita da una galleria lunga), la mappa non salta più — aspetta conferma prima di spostarsi.",
            "Il tachimetro non fa più balzi irreali quando il segnale è scarso: sale al massimo come un autobus vero."), "2.3.0"),
        // --- 2.2.0 -----------------------------------------------------
        new ReleaseInfo(32, MathUtil.listOf(
            "Molto più fluida: la mappa non viene più ridisegnata 60 volte al secondo quando non ti muovi. Era questo a farla scattare.",
            "Contromano risolto: se percorri la linea nel senso opposto, la freccia non resta più girata come la linea e non va più a scatti indietro — segue te, e le fermate non avanzano.",
            "Curve: la mappa non anticipa più la freccia, e la freccia gira DENTRO la curva come un volante invece di scattare di colpo all'ultimo.",
            "\"Fermata\" annunciata più vicina: non più a 300 metri dietro una curva o una rotonda, ma quando la fermata la vedi davvero.",
            "Home: la ricerca non è più appiccicata a \"Partenza · Brescia Autostazione\" — ora l'intestazione si misura da sola, quindi la spaziatura resta giusta anche con il carattere di sistema più grande.",
            "Scorrendo, la barra di ricerca resta SEMPRE visibile e la lista delle destinazioni le passa sotto."), "2.2.0"),
        // --- 2.1.0 -----------------------------------------------------
        new ReleaseInfo(31, MathUtil.listOf(
            "Risolto lo schiacciamento della home: l'intestazione ora si comprime gradualmente seguendo il dito, e ricerca + \"Partenza · Brescia Autostazione\" non si accartocciano più.",
            "Scheda di navigazione in alto più compatta: distanza e nome fermata su misura, senza invadere la mappa.",
            "Il caricamento della linea dura di più: fai in tempo a leggere la checklist mentre il percorso si prepara."), "2.1.0"),
        // --- 2.0.1 -----------------------------------------------------
        new ReleaseInfo(30, MathUtil.singletonList("Premendo AVVIA vai dritto alla mappa: tolto il secondo caricamento che appariva dopo quello della linea."), "2.0.1"),
        // --- 2.0.0 -----------------------------------------------------
        new ReleaseInfo(29, MathUtil.listOf(
            "APP RIDISEGNATA DA ZERO, in versione professionale Arriva: un solo turchese, una sola tipografia, ombre e raggi coerenti su ogni schermata.",
            "Home nuova: l'intestazione si comprime seguendo il dito mentre scorri, la ricerca resta sempre a portata, e gli ORARI di partenza sono la scritta più grande — si scannerizzano come un tabellone.",
            "Linee urbane in BLU Brescia Mobilità: capisci al volo quale operatore stai guardando.",
            "Anteprima linea rifatta: interruttore Andata/Ritorno che scorre, riquadri Fermate/Km/Durata, e \"Vedi fermate e orari\" — il tabellone completo con orari stimati fermata per fermata, anche PRIMA di partire.",
            "Guida in stile cockpit: una sola scheda in alto (prossima fermata, gigante), un solo cruscotto in basso (velocità · arrivo · fermate). \"Ri-centra\" appare solo quando serve; il microfono spento ha un puntino arancio.",
            "Caricamenti a schermo intero brandizzati con la spunta passo-passo, come una checklist di bordo.",
            "Lo schermo resta acceso durante la guida.",
            "Tanti fix di sostanza: il servizio GPS non resta più acceso se chiudi l'app col gesto indietro; niente più annuncio doppiato dalla voce robotica; le fermate sono agganciate al punto esatto della strada (annunci più puntuali); il tasto indietro di sistema ora fa la cosa giusta."), "2.0.0"),
        // --- 1.20.0 ----------------------------------------------------
        new ReleaseInfo(28, MathUtil.listOf(
            "Chiuso DEFINITIVAMENTE il bug della linea che si scambia da sola (la 27 che diventava San Colombano): l'aggiornamento in sottofondo delle linee salvate poteva sostituire la preview aperta. Ora una linea può aggiornare solo sé stessa, mai un'altra.",
            "Premendo AVVIA ora parte la schermata di caricamento brandizzata: \"Accendo il GPS… Aggancio la tua posizione…\" — e quando sparisce, la tua posizione è già pronta sulla mappa."), "1.20.0"),
        // --- 1.19.0 ----------------------------------------------------
        new ReleaseInfo(27, MathUtil.listOf(
            "La fermata viene annunciata con l'anticipo giusto: non più a 50 metri fissi, ma 12 secondi prima — a 50 all'ora sono quasi 170 metri, il tempo di specchio, freccia e accostare.",
            "Gli annunci non si tagliano più a metà: ora fanno la fila e si ascoltano interi. Se uno arriva troppo tardi per essere ancora vero, viene scartato invece di parlarti sopra.",
            "Il cartellino non passa più alla fermata dopo mentre sei ancora lontano da quella in corso.",
            "In città niente più \"tra 280 metri\" a raffica: il preavviso resta solo dove le fermate sono distanti davvero.",
            "Linea 10 finalmente completa: Concesio ↔ Poncarale, 72 fermate. Prima ne caricava una corsa breve cittadina da 42.",
            "Linea 13: ora trovi DUE voci — la corsa normale e quella che devia per via Trieste, Genova e Italia (Villa/Sale), che gira solo dalle 15:57 alle 17:54. Prima l'app mostrava sempre la deviazione, anche di mattina.",
            "Le fermate annunciate si contano lungo la strada, non in linea d'aria: niente più annunci anticipati nelle curve e nelle deviazioni dentro i paesi."), "1.19.0"),
        // --- 1.18.0 ----------------------------------------------------
        new ReleaseInfo(26, MathUtil.listOf(
            "Da fermo la freccia non gira più su sé stessa: resta puntata dove stavi guidando. Prima seguiva la bussola del telefono, che dentro un autobus impazzisce — in una sola sosta ha fatto sette giri completi.",
            "Gallerie: i segnali GPS falsi vengono scartati invece di congelare la freccia, e all'uscita riparte subito invece di restare indietro fino a due minuti.",
            "Risolto: aprivi una linea e al suo posto se ne caricava un'altra (la 27 che diventava Gargnano). Una ricerca più lenta si sovrapponeva a quella appena aperta.",
            "Home ripulita: un solo logo Arriva. Al posto della scritta in alto a sinistra ora ci sono saluto, nome e data.",
            "Nuovo effetto parallasse: scorrendo i risultati, sfondo, aquila e testi si muovono a velocità diverse, con profondità vera.",
            "Il caricamento della linea resta visibile più a lungo, senza sparire in un lampo."), "1.18.0"),
        // --- 1.17.1 ----------------------------------------------------
        new ReleaseInfo(25, MathUtil.listOf(
            "Home più raffinata: un solo logo Arriva (tolto quello centrale), non più affollata.",
            "Nuova animazione dell'intestazione in slow-motion: un punto di luce che scorre lungo la linea con una scia morbida e le fermate che pulsano come un radar.",
            "L'aquila in alto a destra ora fluttua piano, come portata da una corrente."), "1.17.1"),
        // --- 1.17.0 ----------------------------------------------------
        new ReleaseInfo(24, MathUtil.listOf(
            "Caricamento linea sempre più bello: il tracciato ufficiale si disegna mentre lo incolliamo all'asfalto — ora su OGNI corsa che apri.",
            "Home viva: la linea Arriva scorre con il bus che la percorre e le fermate che respirano.",
            "Cruscotto di guida ribrandizzato: barra di avanzamento turchese, cerchio velocità e cartellino con l'identità Arriva.",
            "GPS spento? Ora un avviso grande ti guida ad attivarlo — e a dare la posizione PRECISA, che serve alla navigazione di linea.",
            "Se disattivi la posizione durante la guida, l'app te lo segnala subito e ti riporta ad accenderla.",
            "Fermate verificate sulle coordinate ufficiali Arriva MyPay; corretto il tracciato della LS024, che ora segue davvero la deviazione dentro Berlinghetto."), "1.17.0"),
        // --- 1.16.0 ----------------------------------------------------
        new ReleaseInfo(23, MathUtil.listOf(
            "Home tutta nuova, con la vera identità Arriva: intestazione turchese col logo, saluto integrato e ricerca in primo piano.",
            "Due schede sopra i risultati: EXTRAURBANE e URBANE — niente più corse mescolate.",
            "Le corse che non partono dall'Autostazione ora stanno sotto \"Partenza da: …\".",
            "Tracciati agganciati all'asfalto anche in partenza da Brescia: la rotonda della stazione ora è una curva vera.",
            "In guida restano solo le fermate: tolte le frecce di manovra del navigatore.",
            "Zoom automatico stile Waze: la mappa si allarga quando corri, si stringe quando rallenti.",
            "Via il lampeggio di colore all'avvio; la schermata d'avvio non riappare più tornando indietro.",
            "Numero della velocità centrato nel cerchio."), "1.16.0"),
        // --- 1.15.1 ----------------------------------------------------
        new ReleaseInfo(22, MathUtil.listOf(
            "La schermata d'avvio ora appare SOLO all'apertura dell'app, non più tornando indietro dalle anteprime.",
            "Scritta d'avvio sistemata: la \"A\" finale non resta più sbiadita e il logo non fa più il saltino verso l'alto.",
            "Tracciati: eliminati altri piccoli zig-zag nei punti di giunzione del percorso."), "1.15.1"),
        // --- 1.15.0 ----------------------------------------------------
        new ReleaseInfo(21, MathUtil.listOf(
            "Nuova schermata d'avvio: logo centrale e il nome che appare con effetto da sinistra a destra.",
            "Aggiunta la linea urbana 13 (Gussago ↔ Brescia Poliambulanza), oltre alla 10 e alla 27.",
            "Linee urbane lunghe agganciate meglio all'asfalto (basta un tratto difficile e prima restava tutta grezza).",
            "Tolto il riquadro \"Linee salvate offline\" dalla home."), "1.15.0"),
        // --- 1.14.0 ----------------------------------------------------
        new ReleaseInfo(20, MathUtil.listOf(
            "Nuove linee URBANE di Brescia (Brescia Mobilità): quando la destinazione è servita da una linea cittadina, ora compare in cima ai risultati con l'etichetta URB.",
            "Al debutto: la 27 (Roncadelle ↔ Brescia). In arrivo anche la 10 e la 13.",
            "Corretto il tracciato al piazzale dell'Autostazione: la curva del capolinea non viene più tagliata dritta."), "1.14.0"),
        // --- 1.13.1 ----------------------------------------------------
        new ReleaseInfo(19, MathUtil.listOf(
            "Tracciati più puliti: eliminati i piccoli zig-zag che la linea disegnata faceva in alcuni punti.",
            "Modo libero: da fermo (semaforo, capolinea) la freccia resta ferma sulla strada invece di vagare col GPS.",
            "Nomi come Sant'Eufemia e S.Polo ora scritti correttamente."), "1.13.1"),
        // --- 1.13.0 ----------------------------------------------------
        new ReleaseInfo(18, MathUtil.singletonList("Modo libero ancora più preciso: quando due strade corrono vicine, la freccia resta su quella giusta e non salta sulla parallela."), "1.13.0"),
        // --- 1.12.0 ----------------------------------------------------
        new ReleaseInfo(17, MathUtil.listOf(
            "Presentazione iniziale rifatta: schede animate, testi più chiari e il tasto Salta ora funziona.",
            "Logo sulla home riposizionato: ora si vede bene nello spazio libero.",
            "Tracciato del ritorno agganciato alla strada anche dove prima restava grezzo."), "1.12.0"),
        // --- 1.11.0 ----------------------------------------------------
        new ReleaseInfo(16, MathUtil.listOf("Nomi di fermate e linee finalmente puliti e uniformi (basta maiuscole a caso).", "Il tracciato agganciato alla strada ora vale anche per il RITORNO, non solo l'andata.", "Modo libero più preciso: si aggancia alla strada anche a bassa velocità (deposito, manovre)."), "1.11.0"),
        // --- 1.10.0 ----------------------------------------------------
        new ReleaseInfo(15, MathUtil.listOf("Modo libero: anche quando non stai seguendo una linea, la freccia ora si aggancia alla strada su cui guidi.", "Avviso \"fuori percorso\" più pulito, senza la distanza che ingombrava."), "1.10.0"),
        // --- 1.9.1 -----------------------------------------------------
        new ReleaseInfo(14, MathUtil.singletonList("Tornata la vista per orario: cerchi la destinazione e vedi TUTTE le corse dirette di oggi in ordine di partenza, ognuna col suo tracciato esatto."), "1.9.1"),
        // --- 1.9.0 -----------------------------------------------------
        new ReleaseInfo(13, MathUtil.listOf(
            "Nuova veste grafica, più curata e moderna.",
            "Schermata di benvenuto che ti spiega come funziona l'app al primo avvio.",
            "Questa sezione \"Novità\": qui trovi cosa cambia a ogni aggiornamento."), "1.9.0"),
        // --- 1.8.0 -----------------------------------------------------
        new ReleaseInfo(12, MathUtil.listOf("La freccia ora resta incollata alla strada anche quando il GPS salta (gallerie, tratti veloci): segue le curve della linea da sola.", "Velocità più precisa: prima in autostrada la freccia restava indietro, ora tiene il passo."), "1.8.0"),
        // --- 1.7.0 -----------------------------------------------------
        new ReleaseInfo(11, MathUtil.singletonList("Niente più freccia che si blocca quando corri: legge la velocità vera del GPS."), "1.7.0"),
        // --- 1.6.3 -----------------------------------------------------
        new ReleaseInfo(10, MathUtil.listOf("Ricerca più pulita: la linea salvata non compare più sopra le località.", "Anteprima del percorso: ora si vede tutto il tracciato, dall'inizio alla fine."), "1.6.3"),
        // --- 1.6.2 -----------------------------------------------------
        new ReleaseInfo(9, MathUtil.singletonList("Bussola corretta: tenendo il telefono in verticale, la freccia segue davvero dove guardi."), "1.6.2"),
        // --- 1.4.0 -----------------------------------------------------
        new ReleaseInfo(6, MathUtil.listOf("App più leggera e veloce all'avvio.", "Grafica rinnovata: nuovo carattere, transizioni fluide tra le schermate."), "1.4.0"));
}
