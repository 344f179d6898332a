/*
 * Builds a static travel graph from the station database and the line files in app storage, then
 * finds a route with A* and turns it into step-by-step instructions. start must run first. It
 * loads every station as a node, links nearby stations with walking edges, and adds per-line ride
 * nodes with boarding, riding and alighting edges. pretraziAStar then resolves the two station
 * ids, stores the target coordinates that the heuristic reads, and runs AstarSearch, which leaves
 * the route as parent links on the shared nodes. getLVInfo and printPath read those links back
 * starting from ciljni_cvor.
 */
package com.zendenor.kadcemibus.pathTools;

import android.content.Context;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.Stanice;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.StaniceR;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class AStar {
    /**
     * Line numbers and vehicle flags read from list.txt by start; promenaStatusa searches this
     * list to name the vehicle at each boarding.
     */
    private static ArrayList<LineObject> linije;
    /**
     * Opened by start and reused by the static search and instruction methods, so those need start
     * to have run first.
     */
    private static DBHelper mydb;
    /**
     * Both fields are set by pretraziAStar; ciljni_cvor is where printPath and getLVInfo begin
     * walking parent links.
     */
    static Node ciljni_cvor;
    static Node startni_cvor;
    /*
        Nodes predstavljaju popis svih cvorova grafa: stanice iz baze i stanice po linijama
     */
    private static HashMap<String, Node> nodes = new HashMap<>(13000);
    /*
        Koordinte predstavljaju koordinate izabranog cilja
     */
    public static StaniceLatLon cilj;
    private static StaniceLatLon start;

    /**
     * Returns false only when the database fails to open; a failed createDataBase is just logged.
     * Station nodes are keyed by station id, and line nodes by id + "_" + line number.
     */
    public boolean start(Context context)
    {

        mydb = new DBHelper(context);
        try {
            // Any exception from creating the database is logged, and opening is still attempted.
            mydb.createDataBase();
        } catch (Exception e) {
            KCMBLog.Log("PUCE: " + e);
        }
        if(mydb.openDataBase())
        {
            //Ucitaj sve stanice
            for (Map.Entry<String, StaniceLatLon> entry : mydb.getAllStationsExpanded().entrySet()) {
                Node n = new Node(entry.getValue());
                nodes.put(entry.getKey(), n);
            }

            //Ucitaj koje stanice su blizu jedna drugoj
            Map<String, String> stanice = mydb.getAllNearEfficient(Constants.PESACENJE_METAR);
            for (Map.Entry<String, String> stanica : stanice.entrySet()) {
                Node from = nodes.get(stanica.getKey());
                Node to = nodes.get(stanica.getValue());
                // Pairs naming a station not loaded above are dropped.
                if(from== null || to==null) continue;
                double lineL = from.st.distanceTo(to.st);
                // Walking cost is the straight-line distance scaled by PESACENJE_KOEF; for
                // example, 200 m with a factor of 2 costs 400, while a ride over the same 200 m
                // costs 200.
                double metage = lineL * Constants.PESACENJE_KOEF;
                // Adjacency lists start null, so the first edge creates the list and later ones
                // are appended in place by concat.
                if (from.adjacencies != null)
                    from.adjacencies = concat(from.adjacencies, new Edge(to,metage,Constants.PESACENJE));
                else {
                    from.adjacencies = new ArrayList<>();
                    from.adjacencies.add(new Edge(to, metage, Constants.PESACENJE));
                }
                if (to.adjacencies != null)
                    to.adjacencies = concat(to.adjacencies, new Edge(from,metage,Constants.PESACENJE));
                else {
                    to.adjacencies = new ArrayList<>();
                    to.adjacencies.add(new Edge(from, metage, Constants.PESACENJE));
                }
            }
            //Ovdje dodati linije iz fajla
            linije = ucitajLinije(context);
            for (LineObject linija : linije) {
                //potrebno ucitati linije
                Linija li = UcitajPodatke(linija.getBroj(), context, linija.getFlag());
                if (li == null)
                    continue;
                // Both directions use the same line-number suffix. Direction B therefore reuses
                // the line node of any stop that direction A already made, and replaces next-stop
                // nodes in the map; a replaced node stays reachable only through edges made
                // earlier.
                ubaciStanice(li.getStaniceA(), li.getBroj());
                ubaciStanice(li.getStaniceB(), li.getBroj());
            }

            return true;

        }
        else
        {
            KCMBLog.Log("Baza se nije otvorila!");
            return false;

        }

    }

    /**
     * Looks up both stations' coordinates, stores the target in cilj, then runs the search.
     */
    public static void pretraziAStar(String start,String stop)
    {


        LatLng startL = mydb.getLocation(start);
        LatLng stopL = mydb.getLocation(stop);
        AStar.start = new StaniceLatLon(start, startL.latitude, startL.longitude);
        // cilj must be set before AstarSearch, because the heuristic measures distance to this
        // field rather than to the goal node.
        AStar.cilj = new StaniceLatLon(stop,stopL.latitude,stopL.longitude);

        // If an id has no node, the field keeps the node from an earlier call, or null before any
        // call.
        if(nodes.containsKey(AStar.start.getId())){
            startni_cvor = nodes.get(AStar.start.getId());
            KCMBLog.Log("Start je pronadjen");

        }

        if(nodes.containsKey(AStar.cilj.getId())){
            ciljni_cvor = nodes.get(AStar.cilj.getId());
            KCMBLog.Log("Cilj je pronadjen");

        }


        AstarSearch(startni_cvor, ciljni_cvor);



    }

    /**
     * Builds the instruction list for the last search; returns null only when building it ran out
     * of memory.
     */
    public static ArrayList<BusModel> getLVInfo(){
        ArrayList<BusModel> lv = null;
        try {
            lv = promenaStatusa(ciljni_cvor);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return lv;
    }

    private void ubaciStanice(ArrayList<StaniceR> list, String num) {
        StaniceR[] niz = list.toArray(new StaniceR[list.size()]);
        for (int i = 0; i < niz.length - 1; i++) {
            //Za susjedne stanice
            String cur = "" + niz[i].getSifra();
            String next = "" + niz[i + 1].getSifra();
            //Uzimanje node-ova stanica
            Node curn = nodes.get(cur);
            Node nextn = nodes.get(next);
            // Codes are turned into strings to match the keys in nodes; a pair with a stop that
            // has no station node is skipped.
            if(curn == null || nextn == null) continue;
            Node curLineNode;
            // Line nodes copy their station's coordinates, so ride distances and the heuristic
            // work on them.
            if(nodes.containsKey(cur + "_" + num))
                curLineNode = nodes.get(cur + "_" + num);
            else {
                StaniceLatLon temp = new StaniceLatLon(cur + "_" + num, curn.st.getLat(), curn.st.getLon());
                curLineNode = new Node(temp);
                nodes.put(cur + "_" + num, curLineNode);
            }
            // The next stop's line node is always replaced. The next iteration then finds this
            // same node as curLineNode, which keeps the ride chain connected.
            StaniceLatLon stt = new StaniceLatLon(next + "_" + num, nextn.st.getLat(), nextn.st.getLon());
            Node nextLineNode = new Node(stt);
            nodes.put(next + "_" + num, nextLineNode);
            //////////////////////////Povezivanje Cvorova/////////////////////////////////
            //Cijena koristenja linije
            if (curn.adjacencies != null)
                curn.adjacencies = concat(curn.adjacencies, new Edge(curLineNode,Constants.CEKANJE,Constants.ULAZ_U_BUS));
            else {
                curn.adjacencies = new ArrayList<>();
                curn.adjacencies.add(new Edge(curLineNode, Constants.CEKANJE, Constants.ULAZ_U_BUS));
            }
            //Cijena silaska sa linije (bespl.)
            if (curLineNode.adjacencies != null)
                curLineNode.adjacencies = concat(curLineNode.adjacencies, new Edge(curn,0,Constants.IZLAZ_IZ_BUSA));
            else {
                curLineNode.adjacencies = new ArrayList<>();
                curLineNode.adjacencies.add(new Edge(curn, 0,Constants.IZLAZ_IZ_BUSA));

            }

            //Cijena putanje do sljedece stanice
            float linedist = curLineNode.st.distanceTo(nextLineNode.st);
            if (curLineNode.adjacencies != null)
                curLineNode.adjacencies = concat(curLineNode.adjacencies, new Edge(nextLineNode,linedist,Constants.OSTATI_U_BUSU));
            else {
                curLineNode.adjacencies = new ArrayList<>();
                curLineNode.adjacencies.add(new Edge(nextLineNode, linedist,Constants.OSTATI_U_BUSU));
            }
            //Cijena izlaska iz linije (bespl.)
            //last stanica
            if(i == (niz.length - 1) - 1){
                if (nextLineNode.adjacencies != null)
                    nextLineNode.adjacencies = concat(nextLineNode.adjacencies, new Edge(nextn,0,Constants.POSLEDNJA_STANICA));
                else {
                    nextLineNode.adjacencies = new ArrayList<>();
                    nextLineNode.adjacencies.add(new Edge(nextn, 0, Constants.POSLEDNJA_STANICA));
                }
            }
        }
    }

    /*
   Ucitava brojeve linija, potrebno za pravilno upisivanje u graf
    */

    private ArrayList<LineObject> ucitajLinije(Context c) {
        // Each record starts with a line containing Broj:, and its number is the text after the
        // first five characters. The next two lines are skipped, and the line after them, if it
        // holds Fl:, gives the vehicle flag, or 1 when that flag is unparsable.
        ArrayList<LineObject> linije = new ArrayList<>();
        // Any error, including a missing file or a record cut off early, stops reading and returns
        // the records gathered so far.
        try {

            FileInputStream fis = c.openFileInput("list.txt");

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String mLine = reader.readLine();
            while (mLine != null) {
                LineObject temp = new LineObject();
                if (mLine.contains("Broj:")) {
                    temp.setBroj(mLine.substring(5));
                    mLine = reader.readLine(); //smjerA
                    mLine = reader.readLine(); //smjerB
                    // This line is consumed whether or not it holds Fl:, and a record without a
                    // flag line is still added.
                    String linestring = reader.readLine();
                    if(linestring.contains("Fl:")){

                        int flag;
                        try {
                            flag = Integer.parseInt(linestring.substring(3));

                        } catch (NumberFormatException ex) {
                            flag=1;
                        }
                        temp.setFlag(flag);

                    }

                    linije.add(temp);
                }
                mLine = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            //nebitno
        }
        return linije;
    }
    /*
       Ucitavanje podataka o linijama(.txt)
     */
    private Linija UcitajPodatke(String brojL, Context c, int flag) {
        //u ovoj listi nalaze se stanice smjera (a)
        ArrayList<StaniceR> staniceA = new ArrayList<>();
        ArrayList<StaniceR> staniceB = new ArrayList<>();
        Linija tempLine = new Linija();
        tempLine.setBroj(brojL);
        BufferedReader reader;
        // Returns null on any read or parse error, including reaching the end before a } or #
        // marker; try-with-resources closes the file.
        try (FileInputStream fis = c.openFileInput(brojL + ".txt")) {
            reader = new BufferedReader(new InputStreamReader(fis));


            // Skips the header up to its }, then reads one more line; only the first readLine
            // below belongs to each loop. Non-circular lines then skip a second block up to } and
            // read the first stop line.
            String mLine = reader.readLine();

            //preskocim header
            while (!mLine.equals("}"))
                mLine = reader.readLine();
                //procitaj relacije
                mLine = reader.readLine();
            // A flag-9 line has only one block, so there is no second one to skip.
            if (flag != Constants.KRUZNA_LINIJA)
                while (!mLine.equals("}"))
                    mLine = reader.readLine();
                //procitaj stanice (a)
                if(flag != Constants.KRUZNA_LINIJA)
                    mLine = reader.readLine();


            // Direction A runs until a line starting with #. Each stop line is split on #, and the
            // first word after the first # is stripped of non-digits; for example, 7#S123 Centar
            // gives 123. Lines that fail are skipped.
            while (!mLine.startsWith("#")) {
                //citaj...
                String[] line = mLine.split("#");
                try {
                    int sifra;
                    StaniceR model = new StaniceR();
                    sifra = Integer.parseInt(line[1].split(" ")[0].replaceAll("[\\D]", ""));
                    model.setSifra(sifra);
                    staniceA.add(model);

                } catch (Exception e) {
                    //nebitno
                }
                mLine = reader.readLine();

            }
            //(b)
            mLine = reader.readLine();

            // Direction B runs to the end of the file, and here any failing stop line makes the
            // method return null. For circular lines this section is still read, and can still
            // fail, but is then replaced by direction A.
            while (mLine != null) {
                //citaj...
                String[] line = mLine.split("#");
                try {
                    int sifra;
                    StaniceR model = new StaniceR();
                    sifra = Integer.parseInt(line[1].split(" ")[0].replaceAll("[\\D]", ""));
                    model.setSifra(sifra);
                    staniceB.add(model);

                } catch (NumberFormatException ex) {
                    return null;
                }
                mLine = reader.readLine();
            }

        } catch (Exception ex) {
            return null;
        }
        tempLine.setStaniceA(staniceA);
        // A circular line uses the A stops for both directions, so the same list object is passed
        // twice.
        if(flag==Constants.KRUZNA_LINIJA)
            tempLine.setStaniceB(staniceA);
        else
        tempLine.setStaniceB(staniceB);
        return tempLine;
    }

    /**
     * Rebuilds the last search's route from ciljni_cvor by parent links, logs each node with its f
     * and h scores, and returns the route start first.
     */
    public static List<Node> printPath()
    {
        List<Node> path = new ArrayList<Node>();
        Node temp_node = ciljni_cvor;
        // Starts from the target and goes backwards until the node has no parent i.e. null
        while (temp_node!=null)
        {
            path.add(temp_node);
            // set the current node to its parent
            temp_node = temp_node.parent;
        }

        // reverse the path to get the correct path
        Collections.reverse(path);

        // print the path to be taken
        for (Node n: path)
        {

            KCMBLog.Log(n.value + " - " + n.f_scores + " h=" + n.h_scores);
        }
        return path;
    }


    /**
     * Route of the last promenaStatusa call, start first; it is replaced on every call.
     */
    public static ArrayList<Node> path;


    /**
     * Turns the parent chain ending at cilj into BusModel steps. Take the path A, A_5
     * (ULAZ_U_BUS), B_5 (OSTATI_U_BUSU), C_5 (OSTATI_U_BUSU), C (IZLAZ_IZ_BUSA), D. A_5 gives a
     * boarding step, and B_5 is skipped because its successor still rides. C_5 gives "stay until
     * C" and becomes lastRideNode. Since C is not D, a final walk to D is added.
     */
    public static ArrayList<BusModel> promenaStatusa(Node cilj)  {
        path = new ArrayList<>(80);
        ArrayList<BusModel> list = new ArrayList<>();



        Node temp_node = cilj;
        // Starts from the target and goes backwards until the node has no parent i.e. null
        while (temp_node != null) {
            path.add(temp_node);
            // set the current node to its parent
            temp_node = temp_node.parent;
        }

        Collections.reverse(path);


        Node lastRideNode = null;

        // The last path node is never examined here; it is the target, handled after the loop.
        for (int i = 0; i < path.size()-1; i++) {

            Node temp = path.get(i);
            // Of a run of walking nodes, only the last one, where the path leaves walking,
            // produces a step.
            if(temp.status == -1 || (temp.status == Constants.PESACENJE && path.get(i+1).status == Constants.PESACENJE))
                continue;
            if (temp.status == Constants.PESACENJE) {
                Stanice tempStanice = mydb.getStation(temp.value);
                list.add(new BusModel("Prepesacite do stanice #" + tempStanice.getId() + " " + tempStanice.getNaziv_stanice_lat(),Constants.PESACENJE));
            }
            if (temp.status == Constants.ULAZ_U_BUS) {
                int flag = -1;
                String broj = temp.value.split("_")[1];
                // If the number appears more than once, the last match's flag wins; an unknown
                // number keeps -1 and gets no vehicle prefix.
                for (LineObject line : linije) {
                    if (line.getBroj().equals(broj)) {
                        flag = line.getFlag();
                    }
                }

                if (flag == Constants.AUTOBUS)
                    broj = "autobus " + broj;
                else if (flag == Constants.TRAMVAJ)
                    broj = "tramvaj " + broj;

                else if(flag ==Constants.TROLEJBUS)
                    broj = "trolejbus " + broj;

                else if (flag == Constants.MINIBUS)
                    broj = "minibus " + broj;

                else if (flag == Constants.VOZ)
                    broj = "voz " + broj;

                BusModel ulaz = new BusModel("Udjite u "+ broj,Constants.ULAZ_U_BUS);
                ulaz.setBus(flag);
                list.add(ulaz);


            }
            // A ride produces one step, at its final riding node, naming that stop's station.
            if (temp.status == Constants.OSTATI_U_BUSU && path.get(i+1).status!= Constants.OSTATI_U_BUSU) {
                String unwrappedForLine = temp.value.split("_")[0];
                Stanice tempStanice = mydb.getStation(unwrappedForLine);
                list.add(new BusModel("Ostanite u autobusu do stanice #" + tempStanice.getId() + " " + tempStanice.getNaziv_stanice_lat(),Constants.OSTATI_U_BUSU));
                lastRideNode = temp;
            }
            if (temp.status == Constants.POSLEDNJA_STANICA) {
                list.add(new BusModel("Izadjite iz autobusa, poslednja stanica ",Constants.POSLEDNJA_STANICA));
            }

        }
        // Adds a walk when there is no ride or the last ride ends at a stop other than the target.
        if(lastRideNode == null || !lastRideNode.value.split("_")[0].equals(cilj.value))
        {
            Stanice tempStanice = mydb.getStation(cilj.value);
            list.add(new BusModel("Prepesacite do stanice #" + tempStanice.getId() + " " + tempStanice.getNaziv_stanice_lat(),Constants.PESACENJE));

        }
        return list;
    }





    /**
     * Best-first search on f = g + h, where g sums edge costs and h is the straight-line distance
     * to cilj. Only the source's scores are reset, and other nodes keep values from earlier
     * searches. A node not yet in this run's queue is always accepted, though, so stale values are
     * overwritten before they are compared.
     */
    public static void AstarSearch(Node source, Node goal) {

        Set<Node> explored = new HashSet<Node>();

        // Orders nodes by f_scores, lowest first; ties have no set order.
        PriorityQueue<Node> queue = new PriorityQueue<Node>(20,
                new Comparator<Node>() {
                    //override compare method
                    @Override
                    public int compare(Node i, Node j) {
                        if (i.f_scores > j.f_scores) {
                            return 1;
                        }

                        else if (i.f_scores < j.f_scores) {
                            return -1;
                        }

                        else {
                            return 0;
                        }
                    }
                }

        );

        //cost from start; parent, f and status are cleared from an earlier search
        source.g_scores = 0;
        source.f_scores = 0;
        source.parent = null;
        source.status = 0;

        queue.add(source);

        boolean found = false;

        // found is tested before polling, so the goal's own edges are still relaxed once before
        // the loop ends.
        while ((!queue.isEmpty())&&(!found)) {

            //the node in having the lowest f_score value
            Node current = queue.poll();

            // Node has no equals override, so explored and queue membership is by object identity,
            // while the goal test below compares ids.
            explored.add(current);



            if (current.value.equals(goal.value)) {
                found = true;
            }

            // A node with no adjacency list throws NullPointerException in the loop; it is caught
            // and logged, and the search goes on with the next node.
            try
            {
                //go through all the adjacent nodes
                for (Edge e : current.adjacencies) {
                    Node child = e.target;
                    double cost = e.cost;
                    double temp_g_scores = current.g_scores + cost;
                    //heuristika: udaljenost do cilja
                    child.h_scores = child.st.distanceTo(cilj);

                    double temp_f_scores = temp_g_scores + child.h_scores;

                    // An explored node is reopened only when the new path gives it a lower f.
                    if ((explored.contains(child)) && (temp_f_scores >= child.f_scores)) {
                        continue;
                    } else if ((!queue.contains(child)) || (temp_f_scores < child.f_scores)) {
                        // status records which kind of edge reached the node (walk, board, ride,
                        // alight), and promenaStatusa reads it back.
                        child.parent = current;
                        child.g_scores = temp_g_scores;
                        child.f_scores = temp_f_scores;
                        child.status = e.status;

                        // PriorityQueue does not reorder when a node's fields change, so an
                        // updated node is removed and added again to sit at its new f.
                        if (queue.contains(child)) {
                            queue.remove(child);
                        }

                        queue.add(child);
                    }
                }


                }catch(Exception e){
                KCMBLog.Log(e.getMessage());
            }
        }
    }

    /**
     * Appends in place and returns the same list, so x = concat(x, e) has the same effect as
     * x.add(e).
     */
    private ArrayList<Edge> concat(ArrayList<Edge> list, Edge edge){
        list.add(edge);
        return list;
    }

}
