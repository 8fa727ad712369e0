package dallelor;

import java.util.Collections;
import java.util.Vector;

public final class ninja_SkillPreview extends ninja_Popup {
   /**
    * Set by each constructor and cleared on close. Emitter output goes to instance.particles, so
    * it lands in the most recently built preview.
    */
   public static ninja_SkillPreview instance;
   public ninja_Char panel;
   private ninja_skill enemyInfo;
   public Vector emitters = new Vector();
   public Vector particles = new Vector();
   public Vector effects = new Vector();
   public Vector renderQueue = new Vector();
   /**
    * Ticks since construction; the automatic replay waits until it passes 20.
    */
   private int tickCount;
   /**
    * Automatic replays so far; startWorkers allows at most two.
    */
   private int spawnCount;
   private ninja_Monster hero;
   private ninja_scroller[] buttonAreas;
   private ninja_Button[] buttons = new ninja_Button[2];
   /**
    * Shared by all previews and created only once, by the first preview built on a
    * ninja_DemoScreen.
    */
   private static ninja_Animation bonusSprite;

   public ninja_SkillPreview(int x, int y, int w, int h, Overlay root, ninja_skill enemyInfo, ninja_Char playerChar) {
      instance = this;
      this.parent = root;
      this.setPosition(x, y);
      this.setSize(w, h);
      this.panel = new ninja_Char(Integer.MIN_VALUE);
      // The copy takes the player's head, body, leg and effects, so it looks like the player
      // without being the player's own character.
      this.panel.head = playerChar.head;
      this.panel.body = playerChar.body;
      this.panel.leg = playerChar.leg;
      ninja_Char copy = this.panel;
      this.panel.direction = 1;
      copy.direction = 1;
      this.panel.effects.addAll(playerChar.effects);
      this.hero = new ninja_Monster(213);
      this.hero.mode = 3;
      ninja_Monster target = this.hero;
      this.hero.state = 1;
      target.state = 1;
      // The character and the monster sit 75 pixels either side of the horizontal centre, 50 below
      // the vertical centre; for example with w = 300 the character is at x 75 and the monster at
      // x 225.
      this.panel.setPosition(w / 2 - 75, h / 2 + 50);
      this.hero.setPosition2(this.panel.x + 150, this.panel.y);
      this.enemyInfo = enemyInfo;
      // Button 0 sits at the top-right corner and sends kind 2001 (close). Button 1 is centred
      // near the bottom and sends kind 2002 (replay). createSlots builds hit areas in the same
      // order, so buttonAreas[i] belongs to buttons[i].
      this.buttons[0] = new ninja_Button(w - 22, -2, 0, 0, "", root, 2001, 52);
      this.buttons[1] = new ninja_Button(w / 2 - 10, h - 32, 0, 0, ninja_Text.replayLabel, root, 2002, 7);
      this.buttons[1].setSize(40, 23);
      this.buttonAreas = this.createSlots(this.buttons);
      this.attachEnemy(enemyInfo);
      if (this.parent instanceof ninja_DemoScreen && bonusSprite == null) {
         bonusSprite = new ninja_Animation(460, 0, 0, 2);
      }

   }

   /**
    * Replaces any running action with a new one that starts the skill again, and preloads the
    * effect resources for the skill's itemId.
    */
   private void attachEnemy(ninja_skill skill) {
      this.panel.action = new ninja_SkillAction(skill, this.panel, this.hero);
      ninja_SkillEffects.getInstance().preload(skill.itemId, true);
   }

   @Override
   public final void paint2(GameGraphics g) {
      // The offsets are captured before the queue is drawn and passed to drawItems, so the buttons
      // are placed against the offsets as they were at the start of paint2.
      int translateX = g.offsetX;
      int translateY = g.offsetY;
      if (GameScr.getInstance().pendingSkill2 == 2) {
         this.drawFrame(g, this.x, this.y, this.width, this.height, -111, 84, 5, 1, 1);
      } else {
         this.drawFrame(g, this.x, this.y, this.width, this.height, -11, 84, 5, 1, 1);
      }

      for(int i = 0; i < this.renderQueue.size(); ++i) {
         ((Entity)this.renderQueue.get(i)).draw(g);
      }

      this.drawItems(g, this.buttons, translateX, translateY);
   }

   @Override
   public final void startWorkers() {
      ++this.tickCount;
      this.updateSlots(this.buttons, this.buttonAreas);
      // The queue is cleared and rebuilt on every tick, so paint2 draws only what this tick has
      // collected.
      this.renderQueue.clear();
      this.panel.updateState();
      if (this.parent instanceof ninja_DemoScreen) {
         this.hero.mode = 0;
      }

      this.hero.update();
      // While an action exists it runs every tick and fills effects and emitters. A replay is
      // considered only when panel.action is null, which the code here never sets.
      if (this.panel.action != null) {
         this.panel.action.run(this.effects, this.emitters);
      } else if (this.parent instanceof ninja_DemoScreen && this.spawnCount < 2 && this.tickCount > 20 && (this.enemyInfo.itemId == 3 || this.enemyInfo.itemId == 8 || this.enemyInfo.itemId == 15 || this.enemyInfo.itemId == 21)) {
         // replays the demonstration a limited number of times
         ++this.spawnCount;
         this.attachEnemy(this.enemyInfo);
         // The replayed action's tick counter starts at 8 before its first run.
         this.panel.action.tick = 8;
         this.panel.action.run(this.effects, this.emitters);
      }

      ninja_Trap emitter;
      int i;
      // The loop runs backwards so that removing a disabled emitter does not skip the next one.
      for(i = this.emitters.size() - 1; i >= 0; --i) {
         if ((emitter = (ninja_Trap)this.emitters.elementAt(i)) != null) {
            ninja_Trap current = emitter;
            ++emitter.frameTick;
            // frameTick wraps to 0 at cycleLength, and each wrap uses up one of the emitter's
            // lives while any remain.
            if (emitter.cycleLength > 0 && emitter.frameTick >= emitter.cycleLength) {
               emitter.frameTick = 0;
               if (emitter.lives > 0) {
                  --emitter.lives;
               }
            }

            int j;
            // A mirrored or normal animation is built for each recipe event, but it is kept only
            // on the tick that matches the event's tick. cycleLength grows to cover the longest
            // event, so an event at tick 4 with 6 parts makes the cycle at least 10 ticks long.
            for(j = 0; j < current.getRecipe().events.length; ++j) {
               ninja_Animation spawnedEffect;
               if (current.facingLeft) {
                  spawnedEffect = new ninja_Animation(current.getRecipe().events[j].tileId, current.x - current.getRecipe().events[j].offsetX, current.y + current.getRecipe().events[j].offsetY);
               } else {
                  spawnedEffect = new ninja_Animation(current.getRecipe().events[j].tileId, current.x + current.getRecipe().events[j].offsetX, current.y + current.getRecipe().events[j].offsetY);
               }

               spawnedEffect.mirrored = current.facingLeft;
               if (current.frameTick == current.getRecipe().events[j].tick) {
                  current.spawned.addElement(spawnedEffect);
               }

               if (current.getRecipe().events[j].tick + spawnedEffect.getTemplate().parts.length > current.cycleLength) {
                  current.cycleLength = current.getRecipe().events[j].tick + spawnedEffect.getTemplate().parts.length;
               }
            }

            // Persistent emitters keep their spawned animations and advance them, dropping each
            // one once it finishes. Other emitters hand this tick's spawns to the shared particle
            // list, but only while lives is nonzero, then clear their list.
            if (current.persistent) {
               for(j = current.spawned.size() - 1; j >= 0; --j) {
                  ninja_Animation child;
                  (child = (ninja_Animation)current.spawned.elementAt(j)).advanceFrame();
                  if (child.isFinished()) {
                     current.spawned.removeElement(child);
                  }
               }
            } else {
               if (current.lives != 0) {
                  instance.particles.addAll(current.spawned);
               }

               current.spawned.clear();
            }

            // Outside the demo screen, for itemId 30 to 36 while the player has effect 136, the
            // emitter's speedOverride is set to 95. The particle loop below applies the same
            // condition to rotation.
            if (!(this.parent instanceof ninja_DemoScreen) && this.enemyInfo.itemId >= 30 && this.enemyInfo.itemId <= 36 && ninja_Char.getMyChar().findEffect(136) != null) {
               emitter.speedOverride = 95;
            }

            if (emitter.isDisabled()) {
               this.emitters.removeElement(emitter);
            }
         }
      }

      ninja_Animation particle;
      for(int p = this.particles.size() - 1; p >= 0; --p) {
         particle = (ninja_Animation)this.particles.get(p);
         if (!(this.parent instanceof ninja_DemoScreen) && this.enemyInfo.itemId >= 30 && this.enemyInfo.itemId <= 36 && ninja_Char.getMyChar().findEffect(136) != null) {
            particle.rotation = 95;
         }

         if (particle != null) {
            particle.advanceFrame();
         }

         if (particle.isFinished()) {
            this.particles.remove(particle);
         }
      }

      ninja_Animation animation;
      for(i = this.effects.size() - 1; i >= 0; --i) {
         (animation = (ninja_Animation)this.effects.elementAt(i)).advanceFrame();
         if (animation.isFinished()) {
            this.effects.removeElement(animation);
         }
      }

      // The order before sorting is character, then monster or bonus sprite, then particles,
      // emitters and effects; the sort then sets the final draw order.
      this.renderQueue.add(this.panel);
      if (this.parent instanceof ninja_DemoScreen && bonusSprite != null) {
         // The bonus sprite takes the monster's place, 200 pixels right of and 40 above the
         // character, until it finishes. It advances after this check, so the monster appears one
         // tick after its last frame.
         if (bonusSprite.isFinished()) {
            this.renderQueue.add(this.hero);
         } else {
            bonusSprite.setPosition(this.panel.x + 200, this.panel.y - 40);
            this.renderQueue.add(bonusSprite);
         }

         bonusSprite.advanceFrame();
      } else {
         this.renderQueue.add(this.hero);
      }

      this.renderQueue.addAll(this.particles);
      this.renderQueue.addAll(this.emitters);
      this.renderQueue.addAll(this.effects);
      Collections.sort(this.renderQueue, Entity.SORT_ORDER);
   }

   @Override
   public final Vector getHitAreas() {
      // Buttons that are pressed or selected offer no hit area. Kind 3000 covers the panel itself,
      // and handleAction ignores it through the default branch.
      Vector areas = new Vector();

      for(int i = 0; i < this.buttons.length; ++i) {
         if (this.buttons[i] != null && !this.buttons[i].pressed && !this.buttons[i].selected) {
            areas.addElement(this.buttonAreas[i].createRegion(this.buttons[i].index, this));
         }
      }

      areas.addElement(new ninja_Hitbox(3000, this.x, this.y, this.width - 10, this.height, (ninja_scroller)null, this));
      return areas;
   }

   @Override
   public final void handleAction(ninja_Hitbox hit, int px, int py) {
      // Kind 2001 detaches the preview from its parent and clears the static instance. Kind 2002
      // restarts the skill only when no action is present, so a press during playback does
      // nothing.
      switch(hit.kind) {
      case 2000:
         return;
      case 2001:
         this.parent.removeChild(this);
         instance = null;
         return;
      case 2002:
         if (this.panel.action == null) {
            this.attachEnemy(this.enemyInfo);
         }
      default:
      }
   }
}
