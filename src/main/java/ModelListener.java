import java.util.EventListener;

interface ModelListener extends EventListener
{
}
