package dallelor;

/// <summary>
/// Short-lived effect for an item on an object; item 36 gets its own sprite and a longer lifetime.
/// </summary>
public final class ninja_HitEffect {
    public ninja_ItemTemplate template;
    public Entity owner;
    public int lifetime;
    public ninja_Animation hitbox;

    public ninja_HitEffect(ninja_ItemTemplate template, Entity owner) {
        this.template = template;
        this.owner = owner;
        // Item 36 lives 50 ticks with its own sprite; others live 20 and have a null hitbox.
        if (template.typeId == 36) {
            this.lifetime = 50;
            this.hitbox = new ninja_Animation(390, 0, -18);
        } else {
            this.lifetime = 20;
        }

    }

    /**
     * Returns true once the lifetime runs out, and keeps counting down below zero on later calls.
     */
    public final boolean tick() {
        --this.lifetime;
        return this.lifetime <= 0;
    }
}
