/*
 * Searches random teleport spots ahead of time and holds them in per-world deques, so take() can
 * hand one out without waiting on LocationFinder. Each take triggers refill, which runs one
 * asynchronous search at a time per world and, after each success, schedules itself again until
 * the deque reaches size(). clear() bumps generation so searches started earlier discard their
 * results. Each deque is guarded by synchronizing on the deque itself.
 */
package dev.lanrotec.rtp;

import dev.lanrotec.LanroTec;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;

/** Keeps up to 20 pre-found random locations ready per world so a teleport can skip the search. */
public class LocationQueue {
    private final LanroTec plugin;
    private final LocationFinder finder;
    private final Map<UUID, Deque<Location>> spots = new ConcurrentHashMap<>();
    private final Set<UUID> filling = ConcurrentHashMap.newKeySet();
    private volatile long generation;
    public LocationQueue(LanroTec plugin, LocationFinder finder){this.plugin=plugin;this.finder=finder;}
    /**
     * Clamped to 0..20 with a default of 3; 0 turns queueing off and makes take() return null.
     */
    public int size(){return Math.max(0,Math.min(20,plugin.getConfig().getInt("rtp.queue.size",3)));}

    public void start(){
        if(size()==0) return;
        for(String name:plugin.getConfig().getStringList("rtp.queue.worlds")){
            World world=plugin.getServer().getWorld(name); if(world!=null) refill(world);
        }
    }

    public Location take(World world,Location origin){
        if(size()==0) return null;
        Deque<Location> deque=spots.get(world.getUID()); Location found=null;
        if(deque!=null) synchronized(deque){
            int min=Math.max(0,plugin.getConfig().getInt("rtp.safety.min-distance-from-current",250));
            for(Iterator<Location> it=deque.iterator();it.hasNext();){
                Location candidate=it.next();
                if(origin==null || !world.equals(origin.getWorld())
                        || candidate.distanceSquared(origin)>=(double)min*min){
                    it.remove(); found=candidate.clone(); break;
                }
            }
        }
        // Refill runs even when no suitable spot was found, so the queue keeps topping itself up.
        refill(world); return found;
    }

    public void refill(World world){
        int target=size();
        if(target==0||!plugin.isEnabled()||plugin.getConfig().getStringList("rtp.disabled-worlds").contains(world.getName())) return;
        Deque<Location> deque=spots.computeIfAbsent(world.getUID(),ignored->new ArrayDeque<>());
        synchronized(deque){ if(deque.size()>=target) return; }
        // Only one search per world may be in flight; a second caller returns here.
        if(!filling.add(world.getUID())) return;
        long started=generation;
        finder.find(world,null).whenComplete((result,error)->{
            filling.remove(world.getUID());
            if(started!=generation||!plugin.isEnabled()) return;
            boolean added=false;
            if(error==null&&result!=null&&result.location()!=null) synchronized(deque){
                // The size is checked again under the lock because the deque may have filled while
                // the search ran.
                if(deque.size()<target){deque.addLast(result.location().clone());added=true;}
            }
            // A failed or empty search ends the chain until the next take() or start().
            if(added) plugin.scheduler().runGlobal(()->refill(world)); // keep filling until the queue is full
        });
    }

    public void clear(){generation++;spots.clear();filling.clear();}
    public int ready(World world){Deque<Location> deque=spots.get(world.getUID());if(deque==null)return 0;synchronized(deque){return deque.size();}}
}
