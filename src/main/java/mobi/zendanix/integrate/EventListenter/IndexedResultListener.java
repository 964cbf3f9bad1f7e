package mobi.zendanix.integrate.EventListenter;

public interface IndexedResultListener {
	public void onIndexed(int index,String msg);
	
}
