/*
 * Skeleton of an adapter: a class named by the $$className$$ token that extends Adapter with no
 * members.
 */
import com.zallador.cis.server.Adapter;

public class $$className$$ extends Adapter
{
}
